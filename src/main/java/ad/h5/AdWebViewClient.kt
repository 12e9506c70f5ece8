/*
 * Intercepts each URL the ad WebView tries to load and hands it to the app's jump logic.
 */
package ad.h5

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.briletia.core.manager.NebulaeManager

class AdWebViewClient(private val container: ViewGroup) : WebViewClient() {

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        NebulaeManager.getWebViewJumpLogic().invoke(container.context, url)
        onAdJump(container)
        // Returning true stops the WebView from loading the URL itself.
        return true
    }

}
