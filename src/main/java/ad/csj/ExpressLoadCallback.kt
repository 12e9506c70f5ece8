/*
 * Handles the result of an express banner request. An error resets the provider and reports a
 * failure. A success keeps the first ad, attaches the interaction, dislike and download listeners,
 * and starts rendering. The render outcome arrives later in ExpressInteractionListener.
 */
package ad.csj

import ad.listener.BannerListener
import android.app.Activity
import android.view.ViewGroup
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfNative

internal class ExpressLoadCallback(private val provider: CsjBannerProvider, private val providerType: String, private val adSlotId: String, private val listener: BannerListener, private val activity: Activity, private val container: ViewGroup) : TTVfNative.NtExpressVfListener {
    override fun onError(code: Int, msg: String) {
        provider.reset()
        CsjBannerProvider.reportLoadFailed(provider, providerType, adSlotId, listener, code, msg)
    }

    override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
        // A null or empty list is reported as a failure with code -1. Unlike onError, it does not
        // reset the provider.
        if (ads == null || ads.isEmpty()) {
            CsjBannerProvider.reportLoadFailed(provider, providerType, adSlotId, listener, -1, "请求成功，但是返回的list为空")
            return
        }

        // Only the first ad is used, and any others in the list are dropped. The stored object is
        // also what the other listeners act on through the provider.
        provider.expressObject = ads[0]
        provider.expressObject?.setExpressInteractionListener(ExpressInteractionListener(provider, providerType, listener, adSlotId))

        provider.expressObject?.setDislikeCallback(activity, DislikeCallback(container, provider, providerType, listener))
        provider.expressObject?.render()

        provider.expressObject?.setDownloadListener(DownloadListener(provider, providerType, listener))
    }
}
