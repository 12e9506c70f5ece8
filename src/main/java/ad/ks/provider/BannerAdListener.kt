/*
 * Forwards banner view events to KsBannerProvider. Each callback runs the BannerListener default
 * first, then reports through the provider using the wrapped listener and the stored provider
 * type. NativeLoadListener creates one instance per loaded banner for the banner view factory.
 */
package ad.ks.provider

import android.view.ViewGroup
import ad.listener.BannerListener

internal class BannerAdListener(private val provider: KsBannerProvider,
                                private val adProviderType: String,
                                private val listener: BannerListener,
                                private val container: ViewGroup,
                                private val alias: String) : BannerListener {

    override fun onAdExpose(providerType: String) {
        super.onAdExpose(providerType)
        provider.notifyShown(adProviderType, listener)
    }

    override fun onAdClose(providerType: String) {
        super.onAdClose(providerType)
        // The banner is taken out of the container before dismissal is reported, so listeners
        // already see it gone.
        container.removeAllViews()
        provider.notifyDismissed(adProviderType, listener)
    }

    override fun onAdClicked(providerType: String) {
        super.onAdClicked(providerType)
        provider.notifyClicked(adProviderType, listener)
    }

}
