/*
 * Same flow as RewardVideoLoadListener, started by loadRewardVideoV2. It keeps the first returned
 * ad on the provider, reports the load and attaches a RewardVideoInteractionListenerV2 for
 * playback events.
 */
package ad.ks.provider

import ad.listener.RewardListener
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd

class RewardVideoLoadListenerV2(
    val provider: KsRewardVideoProvider,
    val adProviderType: String,
    val alias: String,
    val listener: RewardListener
) : KsLoadManager.RewardVideoAdListener {
    override fun onError(code: Int, msg: String) {
        // The previous ad is discarded on failure, so showRewardVideo returns false after this
        // error.
        provider.rewardVideoAd = null
        provider.reportError(adProviderType, alias, listener, code, msg)
    }

    override fun onRewardVideoAdLoad(list: List<KsRewardVideoAd>?) {
        // Both a null and an empty list count as failure with a null code, and rewardVideoAd is
        // not reset on this path.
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
        // The provider holds one ad, so only the first element is kept; for example, a list of two
        // stores only the first.
        provider.rewardVideoAd = list[0]

        if (provider.rewardVideoAd == null) {
            provider.reportError(adProviderType, alias, listener, null, "请求到的广告为空")
            return
        }

        provider.reportAdLoaded(adProviderType, alias, listener)

        // The V2 interaction listener is attached only after the loaded report has been sent.
        provider.rewardVideoAd?.setRewardAdInteractionListener(
            RewardVideoInteractionListenerV2(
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
