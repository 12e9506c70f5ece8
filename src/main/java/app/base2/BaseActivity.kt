/*
 * Base activity that reapplies an ImmersionBar status-bar setup on every resume unless a subclass
 * turns it off, and keeps a lazily created loading dialog and a per-activity cache of looked-up
 * views. Subclasses tune the bar through the open color and keyboard hooks. The dialog is built on
 * the first showLoading and hidden again in onDestroy.
 */
package app.base2

import android.os.Bundle
import android.view.View
import app.base.BaseAppCompatActivity
import app.widget.dialog.LoadingDialog
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : BaseAppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    private val cachedViews = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the dialog as the activity goes away; if showLoading was never called, the dialog
        // is null and nothing happens.
        dismissLoading()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the bar setup is applied again after coming back from another
        // screen.
        if (isImmersionEnabled()) {
            initImmersionBar()
        }
    }

    protected open fun isImmersionEnabled(): Boolean = true

    protected open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.fitsSystemWindows(true)
            .keyboardEnable(isKeyboardEnabled())
            .statusBarColor(getStatusBarColor())
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    protected open fun getStatusBarColor(): Int = R.color.color_ffffff

    protected open fun isKeyboardEnabled(): Boolean = false

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    fun dismissLoading() {
        // hide() keeps the instance, so a later showLoading reuses it instead of building a new
        // one.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.hide()
        }
    }

    // Looks a view up once and keeps it only when it was found
    override fun <V : View?> findCachedView(resId: Int): V? {
        var view = cachedViews[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                cachedViews[resId] = view
            }
        }
        // Unchecked cast: if V does not match the view's real type, a ClassCastException shows up
        // where the caller uses it.
        return view as V?
    }

    override fun clearViewCache() {
        // After clearing, every lookup goes through findViewById again.
        cachedViews.clear()
    }

    override fun getTargetClass(): Class<*> = MainActivity::class.java
}
