/*
 * Callbacks through which the web clients report to the host screen: progress, load start, finish
 * and errors, page titles, full-screen changes, and download and file-chooser requests.
 */
package f.c.a.a.web

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient

interface WebViewListener {
    fun onProgress(progress: Int)

    fun onLoadStart()

    fun onPageFinished()

    fun onLoadError()

    fun onDownloadRequest(uri: Uri, mimeType: String)

    fun setFullScreen(isFullScreen: Boolean)

    fun onTitleReceived(title: String)

    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    )
}
