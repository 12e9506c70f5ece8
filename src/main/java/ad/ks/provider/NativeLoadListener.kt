/*
 * Receives the native ad request result for KsBannerProvider. On an empty or null list it reports
 * an error. Otherwise it builds the banner view from the list through KsBannerAdFactory, with a
 * BannerAdListener tied to the target container, and stores that view on the provider.
 */
package ad.ks.provider

import android.app.Activity
import android.view.ViewGroup
import ad.ks.banner.KsBannerAdFactory
import ad.listener.BannerListener
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd

class NativeLoadListener(
        private val provider: KsBannerProvider,
        private val adProviderType: String,
        private val alias: String,
        private val listener: BannerListener,
        private val activity: Activity,
        private val container: ViewGroup) : KsLoadManager.NativeAdListener {

    /**
     * The SDK's code and message are passed through unchanged.
     */
    override fun onError(code: Int, msg: String) {
        provider.notifyError(adProviderType, alias, listener, code, msg)
    }

    override fun onNativeAdLoad(list: List<KsNativeAd>?) {
        if (list.isNullOrEmpty()) {
            provider.notifyError(adProviderType, alias, listener, code = null, msg = "请求成功，但是返回的list为空")
            return
        }
        // Loaded is signalled once the banner view is built, so bindView has it to show.
        provider.view = KsBannerAdFactory.createBannerView(activity, list, adProviderType,
                BannerAdListener(provider, adProviderType, listener, container, alias))
        provider.notifyLoaded(adProviderType, alias, listener)
    }

}
