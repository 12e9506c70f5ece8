package ad.log

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.Px
import androidx.core.view.ViewCompat
import kotlin.jvm.internal.Ref

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.invisibleIf(condition: Boolean) {
    if (condition) {
        invisible()
    } else {
        visible()
    }
}

fun View.visibleOrGone(show: Boolean) {
    if (show) {
        visible()
    } else {
        gone()
    }
}

val View.isInvisible get() = visibility == View.INVISIBLE

val View.isVisible get() = visibility == View.VISIBLE

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.goneIf(condition: Boolean) {
    if (condition) {
        gone()
    } else {
        visible()
    }
}

val View.isGone get() = visibility == View.GONE

/** Attached to a window, VISIBLE and at least partly shown on screen. */
val View.isAttachedAndVisible
    get() = ViewCompat.isAttachedToWindow(this) && visibility == View.VISIBLE && getLocalVisibleRect(Rect())

/** Shows a hidden view; hides a visible one as GONE or INVISIBLE. */
fun View.toggleVisibility(hideAsGone: Boolean = true) {
    if (isVisible) {
        if (hideAsGone) {
            gone()
        } else {
            invisible()
        }
    } else {
        visible()
    }
}

fun View.showOrHide(show: Boolean, hideAsGone: Boolean = true) {
    if (show) {
        visible()
    } else if (hideAsGone) {
        gone()
    } else {
        invisible()
    }
}

fun View.setPaddingAll(@Px padding: Int) {
    setPadding(padding, padding, padding, padding)
}

/**
 * Returns the posted Runnable so the caller can cancel it later.
 */
fun View.postDelayed(delay: Long, action: () -> Unit): Runnable {
    val runnable = ActionRunnable(action)
    postDelayed(runnable, delay)
    return runnable
}

@Deprecated(message = "use View.drawToBitmap()")
fun View.drawToBitmap(scale: Float = 1f, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
    // An ImageView holding a BitmapDrawable returns its own bitmap directly, ignoring scale and
    // config.
    if (this is ImageView) {
        if (drawable is BitmapDrawable) {
            return (drawable as BitmapDrawable).bitmap
        }
    }
    clearFocus()
    // Size is width and height times scale, truncated. A 200x100 view at scale 0.5 gives 100x50.
    // One retry is allowed after an OOM.
    var bitmap = createBitmapSafely((width*scale).toInt(), (height*scale).toInt(), config, 1)
    if (bitmap != null) {
        var canvas = Canvas()
        canvas.setBitmap(bitmap)
        canvas.save()
        // Fills with white first, so transparent areas come out white rather than clear.
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale)
        draw(canvas)
        canvas.restore()
        canvas.setBitmap(null)
    }
    return bitmap
}


/**
 * Attempts to allocate a bitmap and catches OOM errors gracefully.
 *
 * @return `null` if all retries failed
 */
fun createBitmapSafely(
    width: Int,
    height: Int,
    config: Bitmap.Config,
    retryCount: Int
): Bitmap? {
    try {
        return Bitmap.createBitmap(width, height, config)
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
        // Each OOM with retries left requests a GC and tries again. With retryCount 1 there are at
        // most two attempts before returning null.
        if (retryCount > 0) {
            System.gc()
            return createBitmapSafely(width, height, config, retryCount - 1)
        }
        return null
    }
}


fun View.addOnGlobalLayoutCallback(callback: () -> Unit) {
    viewTreeObserver.run {
        addOnGlobalLayoutListener(GlobalLayoutCallback(this, callback))
    }
}

fun View.addOnGlobalLayoutViewCallback(callback: (View) -> Unit) {
    val listener = ViewLayoutCallback(this, callback)
    viewTreeObserver.addOnGlobalLayoutListener(listener)
}

fun View.setOnClickThrottled(
    requiredClicks: Int = 1,
    intervalMs: Long = 1_000L,
    action: () -> Unit
) {
    // Each view counts its own clicks, so clicks on another view never add to this count.
    var clickCount = 0
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()

        // lastClickTime of 0 means no series is in progress. The click after a long gap counts as
        // 1, but it returns before the check below, so with requiredClicks 1 the action does not
        // run.
        if (lastClickTime != 0L && (now - lastClickTime) > intervalMs) {
            // Too long since the last click: start counting again from this one
            clickCount = 1
            lastClickTime = now
            return@setOnClickListener
        }

        // increment the count
        clickCount++

        lastClickTime = now

        // Uses equality, so it fires only when the count reaches exactly requiredClicks. The reset
        // then lets a new series start.
        if (clickCount == requiredClicks) {
            // Required clicks reached: reset and run the action
            clickCount = 0
            lastClickTime = 0L

            action()
        }
    }
}
/**
 * Observes and reports visibility changes of this [View].
 *
 * A `true` callback is emitted when the view is attached, visible
 * and at least partly shown on screen.
 * A `false` callback is emitted when that no longer holds.
 *
 * The visibility check is reused for:
 * - layout changes
 * - hierarchy changes
 * - scroll changes (optional)
 * - window focus changes
 *
 * Callback invocations are edge-triggered: the [block] is executed
 * only when the stored visibility state changes (visible / not visible).
 *
 * @param viewGroups Parent [ViewGroup]s to track for hierarchy changes.
 * @param attachedFocusCheck Whether to register a scroll listener to detect
 * visibility changes on the view tree.
 * @param block Callback invoked with `true` when the view becomes visible,
 * and `false` when it becomes invisible.
 */
fun View.onVisibilityChange(
    viewGroups: List<ViewGroup> = listOf(),
    attachedFocusCheck: Boolean = true,
    block: (View, Boolean) -> Unit
) {
    // String hashCodes serve as tag keys. They are not generated resource ids.
    val keyVisibility = "KEY_VISIBILITY".hashCode()
    val keyHasListener = "KEY_HAS_LISTENER".hashCode()
    // Guards against registering twice on the same view. The flag is set at the end and never
    // cleared, so a view registers only once even after detaching.
    if (getTag(keyHasListener) == true) return

    /**
     * Performs a full visibility check and emits an event only when
     * the visibility state changes (edge-triggered callback).
     */
    val checkVisibility: () -> Unit = {
        val prevVisibility = getTag(keyVisibility) as? Boolean
        val currentVisibility = this.isAttachedAndVisible

        when {
            // With no recorded state, only a visible result is reported. An initial hidden state
            // stays silent and unrecorded.
            prevVisibility == null -> {
                if (currentVisibility) {
                    block(this, true)
                    setTag(keyVisibility, true)
                }
            }

            prevVisibility != currentVisibility -> {
                block(this, currentVisibility)
                setTag(keyVisibility, currentVisibility)
            }
        }
    }

    /**
     * Global layout listener that triggers visibility evaluation
     * whenever the view layout changes.
     */
    val layoutListener = VisibilityLayoutListener(block, this, keyVisibility, checkVisibility)

    viewGroups.forEach {
        // Replaces any hierarchy listener already on these groups. Cleanup later sets it to null.
        it.setOnHierarchyChangeListener(ChildHierarchyListener(layoutListener))
    }

    viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

    /**
     * Optional scroll listener used to detect visibility changes
     * when the view is scrolled inside its parent.
     */
    val scrollListener = Ref.ObjectRef<ViewTreeObserver.OnScrollChangedListener>()
    if (attachedFocusCheck) {
        scrollListener.element = ViewTreeObserver.OnScrollChangedListener {
            checkVisibility()
        }
        viewTreeObserver.addOnScrollChangedListener(scrollListener.element)
    }

    /**
     * Window focus listener: re-checks visibility when the window gains
     * focus, and reports the view as hidden when focus is lost while it
     * was visible.
     */
    val focusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        val prevVisibility = getTag(keyVisibility) as? Boolean
        val currentVisibility = isAttachedAndVisible
        when {
            hasFocus -> {
                if (prevVisibility != currentVisibility) {
                    block(this, currentVisibility)
                    setTag(keyVisibility, currentVisibility)
                }
            }

            // On focus loss, visibility is not re-measured. A view last reported visible is
            // reported hidden.
            prevVisibility == true -> {
                block(this, false)
                setTag(keyVisibility, false)
            }
        }
    }
    viewTreeObserver.addOnWindowFocusChangeListener(focusChangeListener)

    /**
     * Removes the listeners once the view is detached from the window.
     */
    val focusAttachListener = ViewAttachCleanup(
        this,
        layoutListener,
        focusChangeListener,
        scrollListener,
        viewGroups
    )
    this.addOnAttachStateChangeListener(focusAttachListener)

    // Set only after all listeners are added.
    setTag(keyHasListener, true)
}
