/*
 * Base activity whose onCreate turns night mode off, sets the content view from getLayoutId, and
 * then calls initData, initListeners and onReady in that order. It keeps views found by id in
 * viewCache, resets the resource configuration to defaults on every getResources call, and offers
 * helpers for top padding and hiding the keyboard.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

abstract class BaseAppCompatActivity : AppCompatActivity(), PageCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setDefaultNightMode is app-wide, so each activity creation sets the whole app back to
        // light mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        setContentView(getLayoutId())
        initData()
        initListeners()

        onReady()
    }

    open fun onReady() {}

    /**
     * 获取页面名称
     */
    abstract fun getPageName(): String

    /**
     * 页面布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getTargetClass(): Class<*>?

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    open fun <V : View?> findCachedView(@IdRes resId: Int): V? {
        // A cached view is returned without a lookup. An id that is not found gives null and
        // stores nothing, so later calls search again. The cast to V is unchecked, so a wrong type
        // only fails where the caller uses the result.
        return (viewCache[resId] ?: run {
            findViewById<View>(resId)?.also {
                viewCache[resId] = it
            }
        }) as V?
    }

    /**
     * Entries stay until this is called, so after the layout is replaced the old views are still
     * returned.
     */
    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        //强制更新设备资源配置, 禁止跟随全局字体大小变化
        val config = Configuration()
        config.setToDefaults()
        resources.updateConfiguration(config, resources.displayMetrics)
        return resources
    }

    fun applyViewTopPadding(view: View, value: Int) {
        view.setPadding(0, value, 0, 0)
    }

    fun applyTopPadding(view: ViewGroup, value: Int) {
        view.setPadding(0, value, 0, 0)
    }

    /**
     * 隐藏键盘
     */
    open fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(
                this.window.decorView.applicationWindowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
