package ad.ks.banner

import android.content.DialogInterface
import android.view.View
import com.kwad.sdk.api.KsNativeAd

/**
 * Reads the factory's shared fields, so createBannerView must run before any callback arrives. Otherwise
 * the lateinit access throws.
 */
class KsBannerInteractionListener : KsNativeAd.AdInteractionListener {
    override fun onAdClicked(view: View, ad: KsNativeAd) {
        KsBannerAdFactory.listener.onAdClicked(KsBannerAdFactory.adProviderType)
    }

    override fun onAdShow(ad: KsNativeAd) {
        KsBannerAdFactory.listener.onAdExpose(KsBannerAdFactory.adProviderType)
    }

    /**
     * Returning false leaves the download dialog unhandled here.
     */
    override fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener): Boolean {
        return false
    }

    override fun onDownloadTipsDialogShow() {

    }

    override fun onDownloadTipsDialogDismiss() {

    }


}
