package ad.ks.provider

import com.kwad.sdk.api.KsSplashScreenAd

/**
 * Passes a shown splash ad's events to the listener of the adapter's latest load.
 */
internal class KsSplashShowListener(private val adapter: KsSplashAdapter) : KsSplashScreenAd.SplashScreenAdInteractionListener {

    override fun onAdClicked() {
        // Every event goes to the listener held by the adapter when the event fires.
        adapter.notifyClicked(adapter.adProviderType, adapter.splashListener)
    }

    override fun onAdShowError(code: Int, msg: String?) {
        adapter.notifyError(adapter.adProviderType, "", adapter.splashListener, code, msg)
    }

    override fun onAdShowEnd() {
        // Ending and skipping both report a dismissal.
        adapter.notifyDismissed(adapter.adProviderType, adapter.splashListener)
    }

    override fun onAdShowStart() {
        adapter.notifyExposed(adapter.adProviderType, adapter.splashListener)
    }

    override fun onSkippedAd() {
        adapter.notifyDismissed(adapter.adProviderType, adapter.splashListener)
    }
}
