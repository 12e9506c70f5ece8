/*
 * Forwards clicks, impressions and dislikes on one loaded feed ad to the provider's report
 * methods, together with the provider type, the wrapped ad and the caller's listener;
 * KsFeedLoadListener attaches one instance to each ad.
 */
package ad.ks.provider

import ad.listener.NativeAdListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.kwad.sdk.api.KsFeedAd

class KsFeedInteractionListener(
    val provider: KsNativeExpressProvider,
    val adProviderType: String,
    val ad: NebulaeNativeAd,
    val listener: NativeAdListener,
) : KsFeedAd.AdInteractionListener {
    override fun onAdClicked() {
        provider.reportAdClick(adProviderType, ad, listener)
    }

    override fun onAdShow() {
        provider.reportAdShow(adProviderType, ad, listener)
    }

    override fun onDislikeClicked() {
        provider.reportDislike(adProviderType, ad, listener)
    }

    /**
     * Download tip dialog events arrive here but are not reported.
     */
    override fun onDownloadTipsDialogShow() {
    }

    override fun onDownloadTipsDialogDismiss() {
    }
}
