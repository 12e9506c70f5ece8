/*
 * When the user picks a dislike option, this clears the banner container, resets the provider and
 * then reports a dismissal. Cancel and show are ignored.
 */
package ad.csj

import ad.listener.BannerListener
import android.view.ViewGroup
import com.bykv.vk.openvk.TTVfDislike

internal class DislikeCallback(private val container: ViewGroup, private val provider: CsjBannerProvider, private val providerType: String, private val listener: BannerListener) : TTVfDislike.DislikeInteractionCallback {
    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        // The container is emptied before the reset, so the ad is gone from the screen by the time
        // the dismissal is reported.
        container.removeAllViews()
        provider.reset()
        CsjBannerProvider.reportDismiss(provider, providerType, listener)
    }

    override fun onCancel() {
    }

    override fun onShow() {
    }
}
