package ad.ks.provider

import com.kwad.sdk.api.KsSplashScreenAd

/**
 * Passes a shown splash ad's events to the listener of the adapter's latest load.
 */
internal class KsSplashShowListener(private val adapter: KsSplashAdapter) : KsSplashScreenAd.SplashScreenAdInteractionListener {

    override fun onAdClicked() {
        adapter.notifyClicked(adapter.adProviderType, adapter.listener2)
    }

    override fun onAdShowError(code: Int, msg: String?) {
        adapter.notifyError(adapter.adProviderType, "", adapter.listener2, code, msg)
    }

    override fun onAdShowEnd() {
        adapter.notifyDismissed(adapter.adProviderType, adapter.listener2)
    }

    override fun onAdShowStart() {
        adapter.notifyExposed(adapter.adProviderType, adapter.listener2)
    }

    override fun onSkippedAd() {
        adapter.notifyDismissed(adapter.adProviderType, adapter.listener2)
    }
}
