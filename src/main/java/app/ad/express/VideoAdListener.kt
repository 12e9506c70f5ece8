/*
 * Maps SDK express video callbacks onto NativeAdListener, passing the provider type and ad object
 * with each one. Retry, progress and continue-play events are dropped.
 */
package app.ad.express

import ad.listener.NativeAdListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.bykv.vk.openvk.TTNtExpressObject
import com.qq.e.comm.util.AdError

internal class VideoAdListener(val listener: NativeAdListener, val adProviderType: String?, val adObject: NebulaeNativeAd?) : TTNtExpressObject.ExpressVideoListener {
    override fun onVideoComplete() {
        listener.onAdVideoComplete(adProviderType, adObject)
    }

    override fun onClickRetry() {
    }

    override fun onVideoError(errorCode: Int, extraCode: Int) {
        // The error code becomes the AdError code, and the extra code becomes its message as text.
        // For example, (3, 7) becomes AdError(3, "7").
        listener.onAdVideoError(adProviderType, AdError(errorCode, extraCode.toString()), adObject)
    }

    override fun onVideoLoad() {
        // The SDK's load event is reported as a cached event.
        listener.onAdVideoCached(adProviderType, adObject)
    }

    override fun onVideoPaused() {
        listener.onAdVideoPause(adProviderType, adObject)
    }

    override fun onVideoStartPlay() {
        listener.onAdVideoStart(adProviderType, adObject)
    }

    override fun onProgressUpdate(current: Long, duration: Long) {
    }

    override fun onVideoContinuePlay() {
    }
}
