/*
 * Handles navigation and load events for a WebView owned by a WebViewDelegate, reporting to the
 * delegate's listener. Each page start sets full screen from a URL flag and signals loading.
 * Main-frame errors for the page shown become onLoadError, through the request-based overload on
 * Android M and later and the legacy overload before it. Taps on network links load in the same
 * delegate, while other URLs go to delegate.openUrl and then to an ACTION_VIEW intent. Resource,
 * finish and HTTP-error events are only logged, and SSL errors cancel the load.
 */
package f.c.a.a.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.file.LogUtils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.URLUtil
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebViewClientImpl(val delegate: WebViewDelegate) : WebViewClient() {


    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        LogUtils.debugWithSource(
            "WebViewSettingHelper",
            "onLoadResource: ${url}     \n" + " time:${System.currentTimeMillis()}"
        )
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        LogUtils.debugWithSource("WebViewSettingHelper", "onPageFinished: " + url)
    }

    override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
        if (url.contains("need_full_screen=1")) {
            delegate.listener.setFullScreen(true)
        } else {
            delegate.listener.setFullScreen(false)
        }

        delegate.listener.onLoadStart()
        LogUtils.debugWithSource(
            "WebViewSettingHelper",
            "onPageStarted: " + url + "    \n" + " time:${System.currentTimeMillis()}"
        )
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        LogUtils.debugWithSource(
            "WebViewSettingHelper",
            "onReceivedError(new Method): description:${error.description}  \n" +
                    " failingUrl ${request.url}"
        )
        // Failures of images, scripts and other subresources are logged but never reported as a
        // load error.
        if (!request.isForMainFrame) {
            return
        }
        val failUrl = request.url.toString()
        // Any main-frame error but ERROR_UNKNOWN on the page currently shown triggers onLoadError.
        if ((failUrl == view.url || failUrl == view.originalUrl) && error.errorCode != ERROR_UNKNOWN && !TextUtils.isEmpty(
                failUrl
            ) && failUrl == view.url
        ) {
            delegate.listener.onLoadError()
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        LogUtils.debugWithSource(
            "WebViewSettingHelper", "onReceivedHttpError: " +(request?.url)
        )
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling stops loading any resource whose certificate check fails, and proceed is
        // never called.
        if (handler != null) {
            handler.cancel()
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {

        LogUtils.debugWithSource(
            "hitresult_test",
            "shouldOverrideUrlLoading: $url" + "   \n time:${System.currentTimeMillis()}"
        )

        // UNKNOWN_TYPE with no extra means the navigation is not tied to a tapped element, as with
        // a redirect or a location set by script.
        val hitTestResult = webView.hitTestResult
        // 没有点击事件关联的网页链接，交由父类处理
        if (URLUtil.isNetworkUrl(url) && hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult.extra == null) {
            // Default handling lets the WebView follow such loads itself.
            return super.shouldOverrideUrlLoading(webView, url)
        }
        //表示截获页面点击事件
        if (URLUtil.isNetworkUrl(url)) {
            // Tapped network links stay in this WebView; the delegate is given the URL through
            // updateUrl and then loads it.
            delegate.updateUrl(url)
            delegate.loadUrl(url)
        } else if (!delegate.openUrl(url)) {
            // The app's own deep links go to the page's host (the router); other schemes go to an
            // external app. A missing handler, or no activity, leaves the tap with no effect.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                delegate.getActivity()?.startActivity(intent)
            } catch (ignore: ActivityNotFoundException) {
            }
        }
        // Every path past the first check returns true, so the WebView never loads these URLs on
        // its own.
        return true
    }


    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        LogUtils.debugWithSource(
            "WebViewSettingHelper",
            "onReceivedError: " +
                    "code:${errorCode}" + "   \n description:${description}" + "  \n failingUrl ${failingUrl}"
        )

       // From M on, the request-based overload reports errors, so returning here keeps one error
       // from being reported twice.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)return
        // Errors for a URL other than the current or original one belong to some other load and
        // are ignored.
        if (failingUrl != null && failingUrl != view?.url && failingUrl != view?.originalUrl) {
            return
        }
        // A null failingUrl continues only for ERROR_BAD_URL, and ERROR_UNKNOWN never continues.
        if ((failingUrl == null && errorCode != ERROR_BAD_URL) || (errorCode == ERROR_UNKNOWN)) {
            return
        }
        val currentUrl = view?.url
        if (failingUrl == null || TextUtils.isEmpty(failingUrl) || currentUrl == null || !failingUrl.startsWith(currentUrl)) {
            return
        }
        delegate.listener.onLoadError()
    }
}
