/*
 * Relays banner SDK callbacks to the owning BannerProvider, tagging each with the provider type
 * and, on receive or failure, the alias. Closing or failing to load also destroys the provider's
 * banner, so a later showBanner has nothing to attach.
 */
package ad.provider.impl

import ad.download.DownloadConfirmHelper
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.comm.util.AdError

class BannerListener(val provider: BannerProvider, val adProviderType: String, val listener: ad.listener.BannerListener? , val alias: String ) :
    UnifiedBannerADListener {
    override fun onADClicked() {
        provider.notifyClicked(adProviderType, listener)
    }

    override fun onADClosed() {
        provider.destroyBanner()
        provider.notifyClosed(adProviderType, listener)
    }

    override fun onADExposure() {
        provider.notifyExposed(adProviderType, listener)
    }

    override fun onADLeftApplication() {
        provider.notifyLeftApplication(adProviderType, listener)
    }

    override fun onADReceive() {
        // Attaches the download confirm listener before reporting the load, while the provider
        // still holds this banner.
        provider.banner?.setDownloadConfirmListener(DownloadConfirmHelper.createListener(listener))
        provider.notifyReceived(adProviderType, alias, listener)
    }

    override fun onNoAD(adError: AdError) {
        provider.destroyBanner()
        provider.notifyError(adProviderType, alias, listener, adError.errorCode, adError.errorMsg)
    }

}
