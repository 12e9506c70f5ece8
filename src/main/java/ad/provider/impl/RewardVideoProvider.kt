/*
 * Holds the provider's single reward video in rewardVideoAd, which the SDK listeners clear on
 * close or error. Each load reports the request first. It then replaces any previous RewardVideoAD
 * with a new one built from the given id and GdtProvider.ExtraConfig.enabled, and starts loading.
 * The two load methods differ only in the callback adapter they install. showRewardVideo plays the
 * ad only when the held instance exists and reports itself valid; otherwise it returns false.
 */
package ad.provider.impl

import ad.listener.RewardListener
import android.app.Activity
import com.qq.e.ads.rewardvideo.RewardVideoAD

abstract class RewardVideoProvider : NativeExpressProvider() {
    /**
     * 广点通激励广告实体类
     */
    var rewardVideoAd: RewardVideoAD? = null

    override fun loadRewardVideoAd(
            activity: Activity,
            adProviderType: String,
            id: String,
            alias: String,
            listener: RewardListener
    ) {
        reportRequest(adProviderType, alias, listener)
        // Assigned before loadAD so that onADLoad can reach this instance and attach the
        // download-confirm listener to it.
        rewardVideoAd = RewardVideoAD(
                activity,
                id,
                NullableErrorRewardVideoListener(this, adProviderType, listener, alias),
                GdtProvider.ExtraConfig.enabled
        )
        rewardVideoAd?.loadAD()
    }

    override fun loadRewardVideo(
            activity: Activity,
            adProviderType: String,
            id: String,
            alias: String,
            listener: RewardListener
    ) {
        reportRequest(adProviderType, alias, listener)
        rewardVideoAd = RewardVideoAD(
                activity,
                id,
                RewardVideoListener(this, adProviderType, listener, alias),
                GdtProvider.ExtraConfig.enabled
        )
        rewardVideoAd?.loadAD()
    }

    override fun showRewardVideo(activity: Activity): Boolean {
        if (rewardVideoAd == null) {
            return false
        }

        if (rewardVideoAd?.isValid == true) {
            rewardVideoAd?.showAD()
            return true
        } else {
            return false
        }
    }
}
