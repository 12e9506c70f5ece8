/*
 * Forwards page progress, titles and file-chooser requests from the Tencent WebView SDK to the
 * delegate's listener. JavaScript alerts are shown as long toasts instead of dialogs.
 */
package f.c.a.a.web

import android.net.Uri
import android.widget.Toast
import f.a.b.b.h.toast.ToastHelper
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class WebViewChromeClient(val delegate: WebViewDelegate) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, progress: Int) {
        super.onProgressChanged(view, progress)
        delegate.listener.onProgress(progress)
        // Reaching 100 also reports the page as finished, alongside the progress value.
        if (progress >= 100) {
            delegate.listener.onPageFinished()
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (title != null) delegate.listener.onTitleReceived(title)

    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        delegate.getActivity()?.let {
            ToastHelper.showToast(it, message, Toast.LENGTH_LONG)
        }
        // The alert is answered at once, so the page's script goes on.
        result.confirm()
        // Returning true keeps the WebView from showing its own alert dialog; with no activity the
        // message is simply dropped.
        return true
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        delegate.listener.onShowFileChooser(filePathCallback, fileChooserParams)
        // Returning true means the listener owns filePathCallback and must hand it a result, or
        // null, when the chooser closes.
        return true
    }

}
