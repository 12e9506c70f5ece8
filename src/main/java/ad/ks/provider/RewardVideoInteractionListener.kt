/*
 * Maps playback events of a reward video loaded through RewardVideoLoadListener onto the
 * provider's report methods for the caller's RewardListener.
 */
package ad.ks.provider

import ad.listener.RewardListener
import com.kwad.sdk.api.KsRewardVideoAd

class RewardVideoInteractionListener(
    val provider: KsRewardVideoProvider,
    val adProviderType: String,
    val listener: RewardListener,
    val alias: String,
) : KsRewardVideoAd.RewardAdInteractionListener {
    override fun onAdClicked() {
        provider.reportAdClick(adProviderType, listener)
    }

    override fun onPageDismiss() {
        // The stored ad is cleared before the dismiss report, so showRewardVideo returns false
        // until another ad loads.
        provider.rewardVideoAd = null
        provider.reportPageDismiss(adProviderType, listener)
    }

    override fun onVideoSkipToEnd(playDuration: Long) {
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
        // The SDK's extra int becomes the message text. Only this error report carries the alias.
        provider.reportError(adProviderType, alias, listener, code, extra.toString())
    }

    override fun onVideoPlayStart() {
        // One play-start callback produces three reports, in the order video start, ad show, play
        // start.
        provider.reportVideoStart(adProviderType, listener)
        provider.reportAdShow(adProviderType, listener)
        provider.reportPlayStart(adProviderType, listener)
    }

    override fun onVideoPlayEnd() {
        provider.reportVideoEnd(adProviderType, listener)
    }

    override fun onRewardVerify() {
        provider.reportRewardVerify(adProviderType, listener)
    }

    override fun onExtraRewardVerify(extraRewardType: Int) {
    }

    override fun onRewardStepVerify(step: Int, status: Int) {
    }
}
