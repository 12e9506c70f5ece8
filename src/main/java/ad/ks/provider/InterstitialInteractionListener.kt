/*
 * Turns interstitial playback callbacks into provider notifications for one loaded ad, which
 * InterstitialLoadListener attaches after a successful load. Skip, close and play-start events are
 * ignored.
 */
package ad.ks.provider

import ad.listener.InterListener
import com.kwad.sdk.api.KsInterstitialAd

internal class InterstitialInteractionListener(
        private val provider: KsInterstitialProvider,
        private val adProviderType: String,
        private val listener: InterListener,
        private val alias: String) : KsInterstitialAd.AdInteractionListener {

    override fun onSkippedAd() = Unit

    override fun onAdClicked() {
        provider.notifyClicked(adProviderType, listener)
    }

    override fun onAdShow() {
        provider.notifyShow(adProviderType, listener)
    }

    override fun onAdClosed() = Unit

    /**
     * Clearing the stored ad here makes any later showInterstitial call do nothing until a new
     * load succeeds.
     */
    override fun onPageDismiss() {
        provider.interstitialAd = null
        provider.notifyDismissed(adProviderType, listener)
    }

    override fun onVideoPlayEnd() {
        provider.notifyVideoEnd(adProviderType, listener)
    }

    override fun onVideoPlayError(what: Int, extra: Int) {
        // The SDK's what value becomes the error code and extra becomes the message text, so a
        // call with 3 and 7 reports code 3 and message "7".
        provider.notifyError(adProviderType, alias, listener, what, extra.toString())
    }

    override fun onVideoPlayStart() = Unit

}
