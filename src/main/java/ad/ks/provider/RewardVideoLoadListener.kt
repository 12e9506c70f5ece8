/*
 * Handles the SDK's answer to loadRewardVideo. On success it stores the first ad in the provider,
 * reports it loaded and attaches a RewardVideoInteractionListener; on failure it reports an error.
 */
package ad.ks.provider

import ad.listener.RewardListener
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd

class RewardVideoLoadListener(
    val provider: KsRewardVideoProvider,
    val adProviderType: String,
    val alias: String,
    val listener: RewardListener
) : KsLoadManager.RewardVideoAdListener {
    override fun onError(code: Int, msg: String) {
        // Clearing the stored ad on error keeps showRewardVideo from playing an ad from an earlier
        // request.
        provider.rewardVideoAd = null
        provider.reportError(adProviderType, alias, listener, code, msg)
    }

    override fun onRewardVideoAdLoad(list: List<KsRewardVideoAd>?) {
        // A null or empty list is an error with no code. Unlike onError, this path leaves any
        // earlier stored ad in place.
        if (list.isNullOrEmpty()) {
            provider.reportError(
                adProviderType,
                alias,
                listener,
                null,
                "请求成功，但是返回的list为空"
            )
            return
        }
        // Only the first ad is kept; if three ads arrive, the other two are never stored.
        provider.rewardVideoAd = list[0]

        if (provider.rewardVideoAd == null) {
            provider.reportError(adProviderType, alias, listener, null, "请求到的广告为空")
            return
        }

        provider.reportAdLoaded(adProviderType, alias, listener)

        // The interaction listener is attached after the loaded report, so playback reports follow
        // it.
        provider.rewardVideoAd?.setRewardAdInteractionListener(
            RewardVideoInteractionListener(
                provider,
                adProviderType,
                listener,
                alias
            )
        )
    }

    override fun onRewardVideoResult(list: MutableList<KsRewardVideoAd>?) {
    }
}
