package ad.platform.rewarded

import ad.listener.RewardListener
import ad.platform.callback.video.reward.RewardVideoListener
import ad.platform.provider.activity.ActivityAdProvider
import android.app.Activity
import app.ad.reward.AdRewardHelper

/**
 * A page's rewarded video, by the ad id the page gives, loaded and then shown through
 * AdRewardHelper; its events go to the bridge's listener.
 */
class RewardVideoAdProvider(private val adId: String) : ActivityAdProvider {

    override fun showAd(activity: Activity, listener: RewardVideoListener) {
        // Each showAd call loads a new ad, and the show follows the load.
        AdRewardHelper.loadRewardById(activity, adId, object : RewardListener {
            override fun onAdLoaded(providerType: String) {
                listener.onAdLoaded()
                // The page hears of the load before the show starts.
                AdRewardHelper.showReward(activity)
            }
            override fun onAdShow(providerType: String) = listener.onAdShow()
            override fun onAdRewardVerify(providerType: String) = listener.onRewardVerify()
            override fun onAdVideoComplete(providerType: String) = listener.onVideoComplete()
            override fun onAdClose(providerType: String) = listener.onAdClosed()
            // Both a failure on every source and no ad reach the page as a video error.
            override fun onAdFailedAll(providerType: String) = listener.onVideoError()
            // AdRewardHelper reports a load that can't be had (no id, not started, failed,
            // timed out) here, with its reason.
            override fun onNoAd(msg: String?) = listener.onVideoError()
        })
    }
}
