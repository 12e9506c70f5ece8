/*
 * An ad that needs an Activity to show and reports playback through a RewardVideoListener.
 */
package ad.platform.provider.activity

import android.app.Activity
import ad.platform.callback.video.reward.RewardVideoListener
import ad.platform.provider.AdProvider

interface ActivityAdProvider : AdProvider {
    fun showAd(activity: Activity, listener: RewardVideoListener)
}
