/*
 * Keeps a pool of configured WebViews in three lists, all reached through a singleton that holds
 * the application context. The used list holds views handed out by the webView getter. The ready
 * list holds one spare pre-created view, and the recycler list holds views returned through
 * destroy. getCanUseWebView prefers recycled views, then the spare, then a new view, and replaces
 * the spare it takes. destroy moves a view out of the used list and either recycles it or tears it
 * down, depending on the total count against maxWebViewCount.
 */
package app.webview

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import java.util.Vector

class WebViewCachePool private constructor() {

    private lateinit var context: Context

    //最多允许缓存多少个WebView，-1为不限制
    private var maxWebViewCount = 10

    /**
     * Created lazily as a Vector by the webView getter; destroy dereferences it with !!, so it
     * must run only after at least one view was handed out.
     */
    private var usedWebViewList: MutableList<WebView>? = null

    private var readyWebViewList: MutableList<WebView>? = null

    private var recyclerWebViewList: MutableList<WebView>? = null

    companion object {

        @Volatile
        private var instance: WebViewCachePool? = null

        fun getInstance(context: Context): WebViewCachePool {
            if (instance == null) {
                synchronized(WebViewCachePool::class.java) {
                    if (instance == null) {
                        instance = WebViewCachePool()
                        // Only the application context is kept, so the pool does not hold an
                        // Activity; every pooled WebView is built with it.
                        instance!!.context = context.applicationContext
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * 新创建一个WebView
     */
    private fun createWebView(): WebView {

        return WebView(context)
    }

    /**
     * 获取所有的WebView个数
     */
    private fun getAllWebViewSize() : Int {
        // Null lists count as zero.
        var result = 0
        usedWebViewList?.let{
            result += it.size
        }
        readyWebViewList?.let {
            result += it.size
        }
        recyclerWebViewList?.let {
            result += it.size
        }
        return result
    }

    /**
     * 获取可用的WebView
     */
    private fun getCanUseWebView() : WebView {
        var result: WebView
        // Recycled views come first and are not replaced; taking the ready spare triggers building
        // a new spare.
        if(recyclerWebViewList != null && recyclerWebViewList!!.isNotEmpty()) {
            result = recyclerWebViewList!![0]
            recyclerWebViewList!!.removeAt(0)
        } else if(readyWebViewList != null && readyWebViewList!!.isNotEmpty()) {
            result = readyWebViewList!![0]
            readyWebViewList!!.removeAt(0)
            val webView = createWebView()
            initWebSetting(webView)
            readyWebViewList!!.add(webView)
        } else {
            // On the first call, with all lists empty, two views are created: one is returned and
            // one becomes the spare. The next call takes that spare and creates another, so the
            // ready list stays at one.
            result = createWebView()
            initWebSetting(result)
            if(readyWebViewList == null) {
                readyWebViewList = Vector()
            }
            val webView = createWebView()
            initWebSetting(webView)
            readyWebViewList!!.add(webView)
        }
        return result
    }

    /**
     * 初始化一个可用的WebView并使用
     */
    val webView: WebView
        get() {
            val result = getCanUseWebView()
            if(usedWebViewList == null) {
                usedWebViewList = Vector()
            }
            usedWebViewList!!.add(result)
            // Loads an empty URL so the returned view does not start on its previous page.
            result.loadUrl("")
            return result
        }

    /**
     * 初始化WebView的设置
     */
    private fun initWebSetting(webView : WebView) : WebView{
        webView.layoutParams = ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        webView.settings.apply {
            //允许在WebView中访问内容URL
            allowContentAccess = true
            // 启用数据库存储API
            databaseEnabled = true
            // 设置是否启用或禁用WebView的DOM存储API
            domStorageEnabled = true

            // 通过setAppCacheEnabled开启缓存
            setAppCacheEnabled(true)
            // 不保存密码
            savePassword = false
            // 不保存表单数据
            saveFormData = false

            // 通过setUseWideViewPort方法设置webView推荐使用的窗口，使html界面自适应屏幕
            useWideViewPort = true
            // 通过setLoadWithOverviewMode方法设置webView加载的页面的模式，也设置为true
            loadWithOverviewMode = true

            //启用JavaScript
            javaScriptEnabled = true
            // 允许访问文件
            allowFileAccess = true

            //这个方法用户设置是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不适用内置缩放机制
            setBuiltInZoomControls(false)

            //是否支持缩放
            setSupportZoom(false)

            if (Build.VERSION.SDK_INT >= 21) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        return webView
    }

    /**
     * 缓存webview 可选择是否需要提供对应的js interface 名字
     */
    @JvmOverloads
    fun destroy(webView: WebView, jsName: String? = null) {

        usedWebViewList!!.remove(webView)

        if(recyclerWebViewList == null) {
            recyclerWebViewList = Vector()
        }

        // The count is taken after removal from the used list. With the limit at 10: a total of 9
        // recycles the view, while 10 destroys it.
        val allCount = getAllWebViewSize()
        if( maxWebViewCount < 0 || maxWebViewCount > allCount){
            recycleWebView(webView, jsName)
            recyclerWebViewList!!.add(webView)
        } else {
            destroyWebView(webView)
        }
    }


    /**
     * 销毁WebView内存
     */
    private fun destroyWebView(webView: WebView) {

        // Blanks the page and detaches the view from its parent before destroy, because a WebView
        // must not stay in a layout once destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.settings.javaScriptEnabled = false;
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()
        webView.clearCache(true)
    }

    /**
     * 回收WebView，用于下次复用
     */
    private fun recycleWebView(webView: WebView, jsName: String?) {
        // Removes the named JavaScript interface so the next user of this view does not inherit
        // the previous page's bridge.
        webView.loadUrl("")
        jsName?.let {
            webView.removeJavascriptInterface(jsName)
        }
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.clearHistory()
        webView.clearCache(true)
    }

}
