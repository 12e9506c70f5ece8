/*
 * Hands out WebViewDelegate instances and takes them back, tracking them in three synchronized
 * lists. Active delegates are in use, recycled ones were returned for reuse, and idle ones were
 * created fresh. acquire takes a recycled delegate first, else an idle one, and on the idle path
 * stores a new idle delegate so one stays ready; preInit creates that first one in advance.
 * release keeps a returned delegate as recycled while the pool is under maxCacheSize, and destroys
 * it otherwise.
 */
package f.c.a.a.web

import app.file.LogUtils
import java.util.Collections

object WebViewPool {
    var activeDelegates: MutableList<WebViewDelegate> =
        Collections.synchronizedList(ArrayList<WebViewDelegate>())
    var recycledDelegates: MutableList<WebViewDelegate> =
        Collections.synchronizedList(ArrayList<WebViewDelegate>())
    var idleDelegates: MutableList<WebViewDelegate> =
        Collections.synchronizedList(ArrayList<WebViewDelegate>())
    /**
     * A negative value removes the limit on keeping released delegates.
     */
    var maxCacheSize = 4

    private fun createDelegate(): WebViewDelegate {
        return WebViewDelegate()
    }

    private fun getPoolSize(): Int {
        return activeDelegates.size + idleDelegates.size + recycledDelegates.size
    }

    private fun obtainIdleDelegate(): WebViewDelegate {
        val delegate: WebViewDelegate
        // Recycled delegates are reused before idle ones and do not add a new idle delegate.
        if (recycledDelegates.isEmpty()) {
            if (idleDelegates.isEmpty()) {
                // With nothing idle, one new delegate is returned and a second new one is stored
                // as idle.
                delegate = createDelegate()
                idleDelegates.add(createDelegate())
            } else {
                delegate = idleDelegates.get(0)
                idleDelegates.removeAt(0)
                idleDelegates.add(createDelegate())
            }
        } else {
            delegate = recycledDelegates.get(0)
            recycledDelegates.removeAt(0)
        }
        LogUtils.debugWithSource("AppWebViewPool", "getAvailable" + " " + delegate)
        return delegate;
    }


    fun acquire(): WebViewDelegate {
        val delegate = obtainIdleDelegate()
        activeDelegates.add(delegate)
        return delegate
    }

    fun preInit() {
        if (idleDelegates.isEmpty()) {
            val delegate = createDelegate()
            idleDelegates.add(delegate)
            LogUtils.debugWithSource("AppWebViewPool", "preinit" + " finish : " + delegate)
        }
    }

    // 回收到缓存池
    fun release(webViewDelegate: WebViewDelegate) {
        activeDelegates.remove(webViewDelegate)
        val size = getPoolSize()
        // Size is counted after the delegate leaves the active list. With the limit at 4, one
        // active, one idle and one recycled give 3, so the delegate is recycled, while a count of
        // 4 destroys it.
        if (maxCacheSize < 0 || maxCacheSize > size) {
            LogUtils.debugWithSource("AppWebViewPool", "recycle " + webViewDelegate)
            webViewDelegate.recycle()
            recycledDelegates.add(webViewDelegate)
        } else {
            LogUtils.debugWithSource("AppWebViewPool", "destroy " + webViewDelegate)
            webViewDelegate.destroy()
        }
    }
}
