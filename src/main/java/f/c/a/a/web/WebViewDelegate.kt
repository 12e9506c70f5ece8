package f.c.a.a.web

import ad.platform.rewarded.RewardVideoBridge
import android.app.Activity
import android.content.MutableContextWrapper
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.base.BaseApplication
import app.coroutines.AppScope
import app.file.AppInfoUtil
import app.file.LogUtils
import app.file.check.openUrl
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.raldelio.model.vehiclesmart.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import f.a.b.city.LocationCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * One X5 WebView with its clients and JS bridges, handed out by WebViewPool. bind() puts it into a
 * page's container for one page (one pageTag); release() gives it back to the pool, which
 * recycles or destroys it.
 */
class WebViewDelegate : LifecycleListener {

    companion object {
        /** The names pages call the bridges by: window.JsBridge.xxx(), window.RewardVideoBridge.xxx(). */
        const val JS_BRIDGE_NAME = "JsBridge"
        const val REWARD_VIDEO_BRIDGE_NAME = "RewardVideoBridge"
    }

    /** Created on the application context, so a pooled view outlives the pages it serves. */
    private val context = MutableContextWrapper(BaseApplication.CONTEXT)
    /**
     * Built on the wrapper, so bind can swap the activity in and recycle swap it back out.
     */
    private val webView = WebView(context)
    /**
     * Replaced in recycle, so each page the view serves gets its own tag.
     */
    private var pageTag: UUID = UUID.randomUUID()
    private var activityRef: WeakReference<Activity>? = null
    private var callbacks = Builder()
    private var url = ""
    private var defaultUA = ""

    var rewardVideoBridge: RewardVideoBridge? = null
        private set

    class Builder {
        internal var loadStart: () -> Unit = {}
        internal var loadError: () -> Unit = {}
        internal var title: (String) -> Unit = {}
        internal var loadFinish: () -> Unit = {}
        internal var openUrl: (Uri, String) -> Unit = { _, _ -> }
        internal var fullScreen: (Boolean) -> Unit = {}
        internal var progress: (Int) -> Unit = {}
        /**
         * The default answers at once with no files, so a page with no handler is never left
         * waiting.
         */
        internal var fileChooser: (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Unit =
            { callback, _ -> callback.onReceiveValue(arrayOf()) }

        fun onLoadStart(block: () -> Unit) { loadStart = block }
        fun onLoadError(block: () -> Unit) { loadError = block }
        fun onTitle(block: (String) -> Unit) { title = block }
        fun onLoadFinish(block: () -> Unit) { loadFinish = block }
        /** A link in the app's own deep-link scheme: its Uri and the link as written. */
        fun onOpenUrl(block: (Uri, String) -> Unit) { openUrl = block }
        fun onFullScreenChanged(block: (Boolean) -> Unit) { fullScreen = block }
        fun onProgressChanged(block: (Int) -> Unit) { progress = block }
        fun onFileChooser(block: (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Unit) {
            fileChooser = block
        }
    }

    /**
     * Forwards to the callbacks of the current bind; after recycle these are the no-op defaults.
     */
    val listener: WebViewListener = object : WebViewListener {
        override fun onProgress(progress: Int) = callbacks.progress(progress)
        override fun onLoadStart() = callbacks.loadStart()
        override fun onPageFinished() = callbacks.loadFinish()
        override fun onLoadError() = callbacks.loadError()
        override fun onDownloadRequest(uri: Uri, mimeType: String) {
            // With no live activity (released or collected), the download request is dropped.
            getActivity()?.openUrl(uri.toString())
        }
        override fun setFullScreen(isFullScreen: Boolean) = callbacks.fullScreen(isFullScreen)
        override fun onTitleReceived(title: String) = callbacks.title(title)
        override fun onShowFileChooser(
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ) = callbacks.fileChooser(filePathCallback, fileChooserParams)
    }

    init {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            setJavaScriptCanOpenWindowsAutomatically(true)
        }
        // Read once before any bind changes it, so the app suffix is always added to the stock
        // agent and never stacked.
        defaultUA = webView.settings.userAgentString.orEmpty()
        webView.webViewClient = WebViewClientImpl(this)
        webView.webChromeClient = WebViewChromeClient(this)
        webView.setDownloadListener { downloadUrl, _, _, mimeType, _ ->
            listener.onDownloadRequest(Uri.parse(downloadUrl), mimeType.orEmpty())
        }
    }

    /**
     * Puts the web view into [rootView] for [activity]'s page. Unless [enableOriginUA] (third-party
     * pages), the user agent names the app so its own pages know they run inside it.
     */
    fun bind(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        enableOriginUA: Boolean,
        rootView: FrameLayout,
        block: Builder.() -> Unit
    ) {
        activityRef = WeakReference(activity)
        // The view's context now leads to the activity, until recycle points it back at the
        // application.
        context.baseContext = activity
        // Each bind starts from fresh callbacks; handlers from an earlier bind are dropped.
        callbacks = Builder().apply(block)
        // For example "<stock agent> <scheme>/2.1.0": the deep-link scheme, then the version name.
        webView.settings.userAgentString = if (enableOriginUA) defaultUA else
            "$defaultUA ${activity.getString(R.string.deep_link_scheme)}/${AppInfoUtil.getVersionName(activity)}"
        // One bridge per bind, holding this page's tag.
        val bridge = RewardVideoBridge(pageTag, activity, JsCallAdapter(this))
        rewardVideoBridge = bridge
        webView.addJavascriptInterface(JsBridge(pageTag), JS_BRIDGE_NAME)
        webView.addJavascriptInterface(bridge, REWARD_VIDEO_BRIDGE_NAME)
        (webView.parent as? ViewGroup)?.removeView(webView)
        // Detached from any earlier parent just above, since a view can have only one; it fills
        // the container.
        rootView.addView(webView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // A page asking for the location gets a fresh fix (and its city) for its next call.
        val tag = pageTag
        // The tag is captured here, so after recycle gives a new pageTag, the old page's requests
        // no longer match; the observer ends with lifecycleOwner.
        LiveEventBus.get(RequestLocationEvent::class.java).observe(lifecycleOwner) {
            if (it.pageTag == tag) {
                // Runs off the main thread on the app-wide scope, so it is not tied to this page.
                AppScope.launch(Dispatchers.IO) { LocationCache.refreshLocation() }
            }
        }
    }

    fun loadUrl(url: String) {
        // Kept so that reload() can load it again.
        this.url = url
        LogUtils.debugWithSource("WebViewDelegate", "loadUrl $url")
        webView.loadUrl(url)
    }

    /**
     * Records a url without loading it; reload() will then load this one.
     */
    fun updateUrl(url: String) {
        this.url = url
    }

    /** Reloads the page as it is (after coming back from a screen the page opened). */
    fun refresh() {
        webView.reload()
    }

    /** Loads the page's url afresh (after the user changed), dropping the page's state. */
    fun reload() {
        // With no url yet there is nothing to reload.
        if (url.isNotEmpty()) webView.loadUrl(url)
    }

    fun canGoBack(): Boolean = webView.canGoBack()

    fun goBack() = webView.goBack()

    fun pageTag(): UUID = pageTag

    fun getActivity(): Activity? = activityRef?.get()

    /**
     * Hands a link that is not a web page to the page's host: the app's deep links go to
     * onOpenUrl. Returns false for any other link.
     */
    fun openUrl(url: String): Boolean {
        val scheme = BaseApplication.CONTEXT.getString(R.string.deep_link_scheme)
        // Without a live activity, or for a link not starting with the scheme (a plain prefix
        // test), false is returned.
        if (getActivity() == null || !url.startsWith(scheme)) return false
        callbacks.openUrl(Uri.parse(url), url)
        return true
    }

    /** Calls the page's JavaScript function [method] with [params] (strings are quoted). */
    fun callJs(method: String, vararg params: Any?) {
        // E.g. callJs("f", 1, "a\"b", null) runs javascript:f(1,"a\"b",null).
        val args = params.joinToString(",") {
            when (it) {
                null -> "null"
                is Number, is Boolean -> it.toString()
                else -> JSONObject.quote(it.toString())
            }
        }
        // Posted so the script runs on the view's thread, whatever thread calls in.
        webView.post { webView.evaluateJavascript("javascript:$method($args)", null) }
    }

    /** Page calls from the host (e.g. "clickBackEvent"); same as [callJs]. */
    fun log(method: String, vararg params: Any?) = callJs(method, *params)

    override fun onPause() = webView.onPause()

    override fun onResume() = webView.onResume()

    /** The page is done with it: back to the pool. */
    fun release() {
        // The pool may hand this delegate to another page, so the caller must drop its reference.
        WebViewPool.release(this)
    }

    /**
     * Clears the page so the pool can hand the view to another one: a new pageTag, so events from
     * the old page's bridges no longer match any host.
     */
    fun recycle() {
        webView.stopLoading()
        webView.removeJavascriptInterface(JS_BRIDGE_NAME)
        webView.removeJavascriptInterface(REWARD_VIDEO_BRIDGE_NAME)
        (webView.parent as? ViewGroup)?.removeView(webView)
        // History is cleared after the blank load so the next page starts with nothing to go back
        // to.
        webView.loadUrl("about:blank")
        webView.clearHistory()
        // Pointing the wrapper back at the application lets the old activity be collected.
        context.baseContext = BaseApplication.CONTEXT
        activityRef = null
        callbacks = Builder()
        rewardVideoBridge = null
        url = ""
        pageTag = UUID.randomUUID()
    }

    fun destroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        activityRef = null
        rewardVideoBridge = null
        // After destroy the web view is unusable; this delegate must not be bound again.
        webView.destroy()
    }
}
