package app.ad.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Subclasses supply the view and its layout params. onProgress is an optional hook that does
 * nothing by default.
 */
abstract class AdView {
    abstract fun createView(context: Context): View

    open fun onProgress(progress: Int) {
    }

    abstract fun getLayoutParams(): ViewGroup.LayoutParams
}
