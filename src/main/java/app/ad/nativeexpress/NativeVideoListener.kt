/*
 * Adapts the SDK's NativeExpressMediaListener video callbacks to NativeAdListener. Each forwarded
 * call is tagged with the providerType and adObject fixed at construction, so receivers can tell
 * which ad fired. The adView argument is ignored throughout. Page open and page close are not
 * forwarded, and onVideoReady passes the duration through unchanged.
 */
package app.ad.nativeexpress

import ad.listener.NativeAdListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError

/**
 * 广点通信息流视频播放回调
 */
class NativeVideoListener(
    private val listener: NativeAdListener,
    private val providerType: String,
    private val adObject: NebulaeNativeAd
) : NativeExpressMediaListener {
    override fun onVideoInit(adView: NativeExpressADView?) {
        listener.onVideoInit(providerType, adObject)
    }

    override fun onVideoStart(adView: NativeExpressADView?) {
        listener.onVideoStart(providerType, adObject)
    }

    override fun onVideoComplete(adView: NativeExpressADView?) {
        listener.onVideoComplete(providerType, adObject)
    }

    override fun onVideoPageOpen(adView: NativeExpressADView?) {

    }

    override fun onVideoPause(adView: NativeExpressADView?) {
        listener.onVideoPause(providerType, adObject)
    }

    override fun onVideoError(adView: NativeExpressADView?, error: AdError?) {
        // A null error raises NullPointerException here instead of reaching the listener.
        listener.onVideoError(providerType, error!!, adObject)
    }

    override fun onVideoPageClose(adView: NativeExpressADView?) {

    }

    override fun onVideoLoading(adView: NativeExpressADView?) {
        listener.onVideoLoading(providerType, adObject)
    }

    override fun onVideoReady(adView: NativeExpressADView?, duration: Long) {
        listener.onVideoReady(providerType, duration, adObject)
    }

    override fun onVideoCached(adView: NativeExpressADView?) {
        listener.onVideoCached(providerType, adObject)
    }
}
