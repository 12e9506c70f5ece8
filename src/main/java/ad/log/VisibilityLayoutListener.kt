/*
 * Global layout listener that hands each layout pass to checkVisibility, unless view is set. When
 * view is set, it reports thisView hidden if view's on-screen rectangle covers it, and shown
 * otherwise.
 */
package ad.log

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class VisibilityLayoutListener(
    val block: (View, Boolean) -> Unit, val thisView: View,
    val keyTag: Int, val checkVisibility: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    var view: View? = null
    override fun onGlobalLayout() {
        if (view != null) {
            val rect = Rect()
            view?.getGlobalVisibleRect(rect)
            val res = Rect()
            this.thisView.getGlobalVisibleRect(res)
            // Nothing compares this with the stored tag, so block can be called again with an
            // unchanged value on every pass.
            if (rect.contains(res)) {
                block(thisView, false)
                thisView.setTag(keyTag, false)
            } else {
                block(thisView, true)
                thisView.setTag(keyTag, true)
            }
        } else {
            checkVisibility()
        }
    }

}
