/*
 * Base fragment that binds page data once per view lifetime, reports page start and end through
 * UmengInitializer on resume and pause, and sets up the status bar with ImmersionBar. bindData
 * runs on the first onResume after a view is created, and onDestroyView clears the flag so a
 * recreated view binds again. Subclasses may override the color and keyboard hooks.
 */
package cn.raldelio.model.vehiclesmart.ui

import android.content.Context
import android.os.Bundle
import app.push.UmengInitializer
import cn.briletia.gumpert.common.base.BaseFragment
import cn.raldelio.model.vehiclesmart.R
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner

abstract class BaseAppFragment: BaseFragment(), SimpleImmersionOwner {

    protected lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    // The page's data is first bound when its tab is first shown.
    private var dataBound = false

    override fun onResume() {
        super.onResume()
        if (!dataBound) {
            dataBound = true
            bindData()
        }
        // If the fragment has no context, the page event is skipped.
        context?.let { UmengInitializer.onPageStart(it, getPageName()) }

    }

    override fun onPause() {
        super.onPause()
        context?.let { UmengInitializer.onPageEnd(it, getPageName()) }

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false)
                .fitsSystemWindows(true)
                .keyboardEnable(needImmersionBar())
                .statusBarColor(getStatusBarColorId())
                .statusBarDarkFont(true)
                .init()
    }

    /**
     * Whether the bar is set up at all follows shouldAdaptKeyboard, which is true by default.
     */
    override fun immersionBarEnabled(): Boolean {
        return shouldAdaptKeyboard()
    }

    protected open fun getStatusBarColorId(): Int {
        return R.color.color_ffffff
    }

    protected open fun shouldAdaptKeyboard(): Boolean {
        return true
    }

    protected open fun needImmersionBar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so a recreated view binds its data again on its next onResume.
        dataBound = false
    }

    fun reportCommonClickEvent(element: String) {
        // Delegates with an empty module name.
        reportCommonClickEvent("", element)
    }

    fun reportCommonClickEvent(module: String, element: String) {
        // Intentionally does nothing.
    }



}
