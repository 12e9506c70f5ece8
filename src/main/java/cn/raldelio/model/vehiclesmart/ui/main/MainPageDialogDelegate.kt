package cn.raldelio.model.vehiclesmart.ui.main

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import app.ad.reward.AdInterHelper
import app.home.mainpage.MainPageDialogCallback
import kotlinx.coroutines.delay

/**
 * Ties the interstitial ad load to the lifecycle of the activity it observes.
 */
class MainPageDialogDelegate(val activity: AppCompatActivity) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // Waits a second after the activity is resumed before loading the ad
        activity.lifecycleScope.launchWhenResumed {
            delay(1000L)
            AdInterHelper.loadInterAd(activity, MainPageDialogCallback(this@MainPageDialogDelegate))
        }
    }

}
