/*
 * Hosts a pooled web view delegate on a full screen: the launching intent supplies the URL, title,
 * user-agent and full-screen flags, and the delegate's load callbacks drive the progress bar,
 * error view and title. Features a page asks for arrive as LiveEventBus events, and each observer
 * acts only when the event's pageTag matches this delegate's pageTag. Those features are back
 * interception, sharing, rewarded video and calendar reminders. Back handling checks the
 * interception flag first, then a 500 ms double press, then the web history. The delegate follows
 * the activity's pause and resume and is released in onDestroy.
 */
package cn.raldelio.model.vehiclesmart.ui.web

import ad.platform.rewarded.RewardVideoAdProvider
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.calendar.CalendarManager
import app.file.check.hide
import app.file.check.show
import app.permission.requestPermissionsWithCallbacks
import cn.briletia.gumpert.advertisment.event.ShowRewardedVideoAdEvent
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.event.UserLoginEvent
import cn.raldelio.model.vehiclesmart.event.UserLogoutEvent
import cn.raldelio.model.vehiclesmart.event.WebAddCalenderRemindEvent
import cn.raldelio.model.vehiclesmart.event.WebPageOpenEvent
import cn.raldelio.model.vehiclesmart.event.WebShareContentUpdateEvent
import cn.raldelio.model.vehiclesmart.event.WebViewBackInterceptEvent
import cn.raldelio.model.vehiclesmart.model.beans.WebShareContent
import cn.raldelio.model.vehiclesmart.share.ShareHelper
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import cn.raldelio.model.vehiclesmart.utils.MartinRouter
import f.c.a.a.web.WebViewPool
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.umeng.socialize.ShareAction

class WebViewActivity : BaseAppActivity() {

    /**
     * Intent extra keys. Callers put them in the launching intent, and bindData, initView and
     * initWebView read them.
     */
    companion object {
        const val EXTRA_URL_KEY = "EXTRA_URL"
        const val EXTRA_TITLE_KEY = "EXTRA_TITLE"
        const val EXTRA_ORIGIN_URI_KEY = "EXTRA_ORIGIN_URI"
        const val EXTRA_NEED_ORIGIN_UA_KEY = "EXTRA_NEED_ORIGIN_UA"
        const val EXTRA_NEED_FULL_SCREEN_KEY = "EXTRA_NEED_FULL_SCREEN"
    }


    /**
     * Set only by a WebViewBackInterceptEvent for this page. While it is true, every back press is
     * swallowed and only logged.
     */
    private var mNeedInterceptBack = false
    /**
     * Time of the last back press that was not intercepted. Starting at 0 means the first press
     * always falls outside the 500 ms window.
     */
    private var mLastBackClickTime = 0L


    /**
     * Stays null until initShareBtn runs, so the share dialog cannot open before the page sends
     * share content.
     */
    private var mShareAction: ShareAction? = null
    override fun getPageName() = "Web页"


    /**
     * Taken from the pool when the activity is constructed and handed back through release in
     * onDestroy.
     */
    private val mWebViewDelegate = WebViewPool.acquire()
    private var mUrl = ""


    /**
     * When an activity opened through the router returns, the page is refreshed so it reflects
     * anything done there.
     */
    private val mJumpOutContract: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mWebViewDelegate.refresh()
        }


    /**
     * Holds the page's file chooser callback from checkShowFileChooser until the picker returns.
     * Only the latest request is kept.
     */
    private var fileChooseCallBack: ValueCallback<Array<Uri>>? = null
    private var choosePictureLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            // A cancelled pick gives null. The callback is then answered with an empty array, so
            // it is answered in both cases.
            if (it != null) {
                fileChooseCallBack?.onReceiveValue(arrayOf(it))
            } else {
                fileChooseCallBack?.onReceiveValue(arrayOf())
            }
        }


    override fun getLayoutId() = R.layout.activity_webview

    override fun needImmersionBar() = false


    private fun initWebView() {
        // Defaults to false when the extra is absent.
        val needOriginUA = intent.getBooleanExtra(EXTRA_NEED_ORIGIN_UA_KEY, false)

        mWebViewDelegate.bind(
            activity = this,
            lifecycleOwner = this,
            enableOriginUA = needOriginUA,
            rootView = findViewById<FrameLayout>(R.id.webview_container)
        ) {
            // Each load start hides any earlier error view, so a retry clears the error state.
            onLoadStart {
                findViewById<ProgressBar>(R.id.progress_bar).show()
                findViewById<View>(R.id.error_container).hide()
            }

            onLoadError {
                findViewById<ProgressBar>(R.id.progress_bar).hide()
                findViewById<View>(R.id.error_container).show()
            }

            // Titles sent by the page replace the title taken from the intent extra.
            onTitle { text ->
                findViewById<TextView>(R.id.tv_title).text = text
            }

            onLoadFinish {
                findViewById<ProgressBar>(R.id.progress_bar).hide()
            }

            // When the router maps no intent for the URL, nothing opens. The second argument is
            // ignored.
            onOpenUrl { url, _ ->
                MartinRouter.getIntentByUrl(this@WebViewActivity, url)?.let { mJumpOutContract.launch(it) }
            }

            // The page can switch full screen at runtime through the same path the intent extra
            // uses at startup.
            onFullScreenChanged { needFullScreen ->
                switchFullScreen(needFullScreen)
            }

            onProgressChanged {
                findViewById<ProgressBar>(R.id.progress_bar).progress = it
            }

            onFileChooser { valueCallback, fileChooserParams ->
                checkShowFileChooser(valueCallback, fileChooserParams)
            }
        }

        // The back icon goes through onBackPressed, so it obeys both the interception and the
        // double-press rules.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }


    private fun shouldInterceptBack(): Boolean {
        if (mNeedInterceptBack) {
            mWebViewDelegate.log("clickBackEvent")
            return true
        }
        return false
    }


    override fun bindData() {
        // If the URL extra is missing, mUrl stays empty and nothing is loaded.
        intent.getStringExtra(EXTRA_URL_KEY)?.let {
            mUrl = it
            mWebViewDelegate.loadUrl(mUrl)
        }

        // The origin URI is posted once, as the page is opened.
        intent.getStringExtra(EXTRA_ORIGIN_URI_KEY)?.let {
            LiveEventBus.get(WebPageOpenEvent::class.java).post(
                WebPageOpenEvent(it)
            )
        }

        intent.getStringExtra(EXTRA_TITLE_KEY)?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }


        // Both login and logout reload the page so it loads again under the new session.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            mWebViewDelegate.reload()
        }

        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            mWebViewDelegate.reload()
        }


        LiveEventBus.get(WebViewBackInterceptEvent::class.java).observe(this) {
            if (it.pageTag == mWebViewDelegate.pageTag()) {
                // The flag is updated before goBackNow is handled. If needIntercept is true, that
                // immediate back press is swallowed too.
                mNeedInterceptBack = it.needIntercept
                if (it.goBackNow) {
                    onBackPressed()
                }
            }
        }


        LiveEventBus.get(WebShareContentUpdateEvent::class.java).observe(this) {
            if (it.pageTag == mWebViewDelegate.pageTag()) {
                // Each update replaces the share action. When shareNow is set, the dialog also
                // opens at once.
                initShareBtn(it.webShareContent, it.shareNow)
            }

        }

        // A page's rewarded video is played here; its states go back to the page.
        LiveEventBus.get(ShowRewardedVideoAdEvent::class.java).observe(this) {
            if (it.pageTag == mWebViewDelegate.pageTag()) {
                // When rewardVideoBridge is null, no video is shown.
                mWebViewDelegate.rewardVideoBridge?.showWithCallback(it.pageId, RewardVideoAdProvider(it.adID))
            }
        }

        // A page's calendar reminder is added once the calendar permission is granted here.
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).observe(this) { event ->
            if (event.pageTag == mWebViewDelegate.pageTag()) {
                // If the permission is refused, no event is added; only the granted case has a
                // callback.
                requestPermissionsWithCallbacks(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                    onGranted { CalendarManager.addEvent(this@WebViewActivity, event.calenderEvent) }
                }
            }
        }
    }

    override fun onBackPressed() {
        // An intercepted press does not update mLastBackClickTime.
        if (shouldInterceptBack()) {
            return
        }


        // a second back press within 500 ms leaves the page directly
        val clickTime = System.currentTimeMillis()
        // For example, presses at 1000 and 1300 ms differ by 300, which is under 500, so the
        // second press leaves even when there is history. A press at 1600 ms differs by 600 and
        // counts as a first press again.
        if (clickTime - mLastBackClickTime < 500L) {
            super.onBackPressed()
        } else {
            mLastBackClickTime = clickTime
            // When the page has history, the first press goes back a page and reveals the close
            // button; leaving needs a second press within 500 ms or the close button.
            if (mWebViewDelegate.canGoBack()) {
                mWebViewDelegate.goBack()
                findViewById<ImageView>(R.id.iv_close).show()
            } else {
                // RESULT_OK is set only here and by the close button. A double-press exit sets no
                // result in this method.
                setResult(Activity.RESULT_OK)
                super.onBackPressed()
            }
        }
    }


    override fun onDestroy() {
        // The delegate is released before the superclass tears down the activity.
        mWebViewDelegate.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The delegate pauses after the activity's own onPause and resumes after super.onResume.
        mWebViewDelegate.onPause()

    }

    override fun onResume() {
        super.onResume()
        mWebViewDelegate.onResume()
    }


    override fun initView() {
        // Calling super.onBackPressed skips this class's override. The close button therefore
        // ignores interception and history.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }

        // The initial full-screen state is applied before the web view is bound.
        switchFullScreen(intent.getBooleanExtra(EXTRA_NEED_FULL_SCREEN_KEY, false))

        initWebView()
    }


    /**
     * This can run many times. The click listener is set again each time, always using the latest
     * share action.
     */
    private fun initShareBtn(content: WebShareContent, shareNow: Boolean) {
        findViewById<ImageView>(R.id.iv_share).show()

        mShareAction = ShareHelper.create(this, content)

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            mShareAction?.let {
                ShareDialog.show(it, supportFragmentManager)
            }
        }

        if (shareNow) {
            mShareAction?.let {
                ShareDialog.show(it, supportFragmentManager)
            }
        }
    }


    private fun checkShowFileChooser(
        valueCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ) {
        fileChooseCallBack = valueCallback


        // falls back to any type when the page gives no accept type
        var mimeType = fileChooserParams.acceptTypes?.firstOrNull()

        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = "*/*"
        }

        // GetContent returns at most one Uri, so the page always receives zero or one file.
        choosePictureLauncher.launch(mimeType)
    }


    private fun switchFullScreen(needFullScreen: Boolean) {
        if (needFullScreen) {
            // Both branches reset ImmersionBar first so earlier bar settings do not carry over.
            // Full screen hides the title bar and uses a dark status bar font, while normal mode
            // restores the title and the base immersion setup.
            findViewById<View>(R.id.title_container).hide()

            ImmersionBar.with(this).reset()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        } else {
            findViewById<View>(R.id.title_container).show()

            ImmersionBar.with(this).reset()
            initImmersionBar()
        }
    }

}
