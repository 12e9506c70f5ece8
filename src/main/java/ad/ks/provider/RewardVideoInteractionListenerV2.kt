/*
 * Same event mapping as RewardVideoInteractionListener, but attached by RewardVideoLoadListenerV2
 * for ads loaded through loadRewardVideoV2.
 */
package ad.ks.provider

import ad.listener.RewardListener
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.model.KsExtraRewardType

class RewardVideoInteractionListenerV2(
    val provider: KsRewardVideoProvider,
    val adProviderType: String,
    val listener: RewardListener,
    val alias: String,
) : KsRewardVideoAd.RewardAdInteractionListener {
    override fun onAdClicked() {
        provider.reportAdClick(adProviderType, listener)
    }

    override fun onPageDismiss() {
        // The ad is dropped before the dismiss report, so a show call made from that report finds
        // nothing to play.
        provider.rewardVideoAd = null
        provider.reportPageDismiss(adProviderType, listener)
    }

    override fun onVideoSkipToEnd(playDuration: Long) {
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
        // The error code is passed as is, and the extra int is turned into text as the message.
        provider.reportError(adProviderType, alias, listener, code, extra.toString())
    }

    override fun onVideoPlayStart() {
        // Three reports come from this single callback: video start, then ad show, then play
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

    /**
     * The extra reward type is accepted but not reported; skip-to-end and reward step events are
     * likewise ignored.
     */
    override fun onExtraRewardVerify(@KsExtraRewardType extraRewardType: Int) {
    }

    override fun onRewardStepVerify(step: Int, status: Int) {
    }
}
