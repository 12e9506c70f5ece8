package ad.log

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Runs callback on the next layout pass, once.
 */
class GlobalLayoutCallback(private val observer: ViewTreeObserver, private val callback: () -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing from an observer that is no longer alive throws, so the removal is skipped
        // then.
        if (observer.isAlive) observer.removeOnGlobalLayoutListener(this)
        // The listener is removed before the callback runs, so layout the callback causes does not
        // run it again.
        callback()
    }
}

/**
 * Runs callback with the view on its next layout pass, once.
 */
class ViewLayoutCallback(private val view: View, private val callback: (View) -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // This uses the view's current observer, not a stored one.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback(view)
    }
}

/**
 * Checks the visibility again when a child is added to or removed from a watched group.
 */
class ChildHierarchyListener(private val layoutListener: VisibilityLayoutListener) : ViewGroup.OnHierarchyChangeListener {
    /**
     * Any added or removed child re-runs the whole visibility check.
     */
    override fun onChildViewAdded(parent: View?, child: View?) = layoutListener.onGlobalLayout()

    override fun onChildViewRemoved(parent: View?, child: View?) = layoutListener.onGlobalLayout()
}
