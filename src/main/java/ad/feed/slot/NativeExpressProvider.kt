package ad.feed.slot

import ad.listener.NativeAdListener
import android.app.Activity
import app.nebulae.repository.NebulaeRepository
import cn.briletia.core.nebulae.model.bean.NebulaeAd

/**
 * Nebulae feed ads: the server's bids for the position, each as a NebulaeNativeAd.
 */
abstract class NativeExpressProvider : SplashAd() {

    override fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        adCount: Int,
        listener: NativeAdListener
    ) {
        // Each request replaces the shared listener.
        sharedListener = listener
        notifyLoadStart(adProviderType, alias, listener)
        NebulaeRepository.fetchAds(id, adProviderType, listener) { ads ->
            if (ads.isEmpty()) {
                notifyError(adProviderType, alias, listener, null, "返回的广告数据为空")
            } else {
                // At most adCount ads are passed on, and always at least one: for example, adCount
                // 0 passes the first ad.
                notifyLoaded(adProviderType, alias, listener, ads.take(adCount.coerceAtLeast(1)))
            }
        }
    }

    /**
     * An ad belongs to this provider by type alone.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean = adObject is NebulaeAd

    companion object {
        /** The listener of the latest feed request, for NativeAdBinder. */
        var sharedListener: NativeAdListener? = null
    }
}
