/*
 * Removes the visibility listeners from a view's tree observer once the view leaves its window,
 * and clears the hierarchy listeners of the given view groups. The removal is posted to the view,
 * so it runs after the detach callback returns. The cleanup then unregisters itself, so only the
 * first detach acts.
 */
package ad.log

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class ViewAttachCleanup(
    val view: View,
    val layoutListener: VisibilityLayoutListener,
    val focusChangeListener: ViewTreeObserver.OnWindowFocusChangeListener,
    val scrollListener: Ref.ObjectRef<ViewTreeObserver.OnScrollChangedListener>,
    val viewGroups: List<ViewGroup>
) : View.OnAttachStateChangeListener {
    /**
     * Nothing happens on attach, so the listeners are not added again if the view comes back.
     */
    override fun onViewAttachedToWindow(view: View?) {

    }

    override fun onViewDetachedFromWindow(view: View?) {
        if (view == null) return
        // The window's observer is taken now: once detached, the view answers a new empty one.
        val observer = view.viewTreeObserver
        this.view.post {
            try {
                observer.removeOnGlobalLayoutListener(layoutListener)
            } catch (err: Exception) {
                observer.removeGlobalOnLayoutListener(layoutListener)
            }
            observer.removeOnWindowFocusChangeListener(focusChangeListener)
            // element stays null when no scroll listener was stored, so there is then nothing to
            // remove.
            scrollListener.element?.let {
                observer.removeOnScrollChangedListener(it)
            }
            viewGroups.forEach {
                it.setOnHierarchyChangeListener(null)
            }
        }
        // This runs right away rather than in the posted block, so a later detach cannot post the
        // removal again.
        this.view.removeOnAttachStateChangeListener(this)
    }
}
