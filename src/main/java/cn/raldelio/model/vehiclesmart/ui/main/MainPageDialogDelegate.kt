/*
 * Turns MainPageViewModel results into dialogs lined up in MainPageDialogQueue. On ON_CREATE it
 * subscribes to token info, event ads, keyword search results and the clipboard event, then asks
 * for event ads. Each result is enqueued with a DialogType and a lambda that shows the dialog and
 * returns true. Every dialog shares mDismissListener, which tells the queue when it closes.
 * Clipboard text feeds requestTokenInfo, and its answer comes back through tokenInfo as a token
 * dialog.
 */
package cn.raldelio.model.vehiclesmart.ui.main

import android.content.ClipboardManager
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ad.reward.AdInterHelper
import app.home.mainpage.MainPageDialogCallback
import app.home.mainpage.MainPageViewModel
import cn.briletia.gumpert.common.event.AppNeedClipboard
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.ui.main.dialog.AdDialog
import cn.raldelio.model.vehiclesmart.ui.main.dialog.MainPageDialogQueue
import cn.raldelio.model.vehiclesmart.ui.main.dialog.MainPageDialogQueue.DialogType
import cn.raldelio.model.vehiclesmart.widget.dialog.AppAlertDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import f.a.b.city.LocationCache
import kotlinx.coroutines.delay

/**
 * Ties the interstitial ad load and the main-page popups (event ads, clipboard token, keyword
 * search) to the lifecycle of the activity it observes.
 */
class MainPageDialogDelegate(val activity: AppCompatActivity) : LifecycleObserver {
    /**
     * Built on first use and scoped to the activity, so any code asking this activity for
     * MainPageViewModel gets the same instance.
     */
    private val mViewModel by lazy { ViewModelProvider(activity)[MainPageViewModel::class.java] }
    /**
     * One listener for every dialog, reporting each dismissal to the queue.
     */
    private val mDismissListener = DialogInterface.OnDismissListener { MainPageDialogQueue.onDialogDismiss() }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // Observers subscribe before loadEventAd is called.
        observePopups()
        mViewModel.loadEventAd()
        // Waits a second after the activity is resumed before loading the ad
        activity.lifecycleScope.launchWhenResumed {
            delay(1000L)
            AdInterHelper.loadInterAd(activity, MainPageDialogCallback(this@MainPageDialogDelegate))
        }
    }

    private fun observePopups() {
        mViewModel.tokenInfo.observe(activity) { info ->
            MainPageDialogQueue.enqueue(DialogType.TOKEN) { showAlert(info.title, info.content, "token") }
        }
        mViewModel.obviTroAdGroup.observe(activity) { ads ->
            MainPageDialogQueue.enqueue(DialogType.EVENT) {
                AdDialog().apply {
                    setData(ads)
                    setOnDismissListener(mDismissListener)
                }.show(activity.supportFragmentManager, "event")
                // The lambda ends with true, as showAlert does.
                true
            }
        }
        mViewModel.keyWordSearchResult.observe(activity) { result ->
            if (result is APIResult.Success) {
                MainPageDialogQueue.enqueue(DialogType.SEARCH) { showAlert(result.data.title, result.data.content, "search") }
            }
        }
        // Posted when the app comes back to the foreground; the clipboard may hold a token.
        LiveEventBus.get(AppNeedClipboard::class.java).observe(activity) {
            val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip
            // Only the first clip item is used, as trimmed text; an empty clip or blank text gives
            // null or "" and is skipped.
            val text = clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(activity)?.toString()?.trim()
            if (!text.isNullOrEmpty()) {
                // City id 1 is sent when LocationCache has no current city.
                mViewModel.requestTokenInfo(LocationCache.getCurrentCity()?.id ?: 1, text)
            }
        }
    }

    /**
     * Always returns true, so it can serve as the body of an enqueue lambda.
     */
    private fun showAlert(title: String, content: String, tag: String): Boolean {
        AppAlertDialog.Builder().setTitle(title).setContent(content)
            .setOnDismissListener(mDismissListener)
            .show(activity.supportFragmentManager, tag)
        return true
    }
}
