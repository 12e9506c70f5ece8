package app.webview

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The WebView pool takes back views that were never put in a layout, whether it keeps or ends them. */
@RunWith(RobolectricTestRunner::class)
class WebViewCachePoolTest {
    @Test
    fun webViewsOutsideAnyLayoutAreTakenBack() {
        val pool = WebViewCachePool.getInstance(ApplicationProvider.getApplicationContext<Application>())
        // more than the pool keeps, so the first ones returned are destroyed and the rest recycled
        val views = List(12) { pool.webView }
        // Nothing is asserted. The test passes when no destroy throws, whether the pool keeps the
        // view or ends it.
        views.forEach { pool.destroy(it) }
    }
}
