/*
 * Kotlin extensions on Android views: visibility helpers, a click listener that fires only after a
 * run of quick clicks, a bitmap snapshot that retries on out-of-memory, and one-shot global-layout
 * callbacks. Every conditional visibility helper funnels into show, hide or makeInvisible, which
 * are the only writers of View.visibility here.
 */
package app.file.check

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.Px

/**
 * show ext
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.invisibleIf(condition: Boolean) {
    if (condition) makeInvisible() else show()
}

fun View.showIf(condition: Boolean) {
    if (condition) show() else hide()
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE and GONE both count as not visible and turn into VISIBLE; only a visible view uses
 * preferVisibilityGone to pick GONE or INVISIBLE.
 */
fun View.toggleVisibility(preferVisibilityGone: Boolean = true) {
    if (isVisible()) {
        if (preferVisibilityGone) hide() else makeInvisible()
    } else
        show()
}

fun View.hideIf(condition: Boolean) {
    if (condition) hide() else show()
}

fun View.isGone(): Boolean {
    return visibility == View.GONE
}

fun View.isInvisible(): Boolean {
    return visibility == View.INVISIBLE
}

fun View.applyVisibility(condition: Boolean, preferVisibilityGone: Boolean = true) {
    if (condition) show()
    else {
        if (preferVisibilityGone) hide()
        else makeInvisible()
    }
}

fun View.setPaddingAll(@Px size: Int) {
    setPadding(size, size, size, size)
}

/**
 * Returns the wrapping Runnable so the caller can pass it to removeCallbacks to cancel the action.
 */
fun View.postDelayed(delayInMillis: Long, action: () -> Unit): Runnable {
    val runnable = Runnable { action() }
    postDelayed(runnable, delayInMillis)
    return runnable
}

fun View.setOnMultiClickListener(total: Int = 1, interval: Long = 1000L, action: () -> Unit) {
    // Each listener keeps its own count and time, so clicks on other views do not mix in.
    var clickCount = 0
    var lastClickTime = 0L
    setOnClickListener {
        val currentTimestamp = System.currentTimeMillis()
        // A gap longer than interval restarts the run with this click as its first, e.g. with
        // total 3, two quick clicks, a pause, then one click leaves the count at 1; a
        // lastClickTime of 0 marks a fresh run, so its first click always counts up.
        if (lastClickTime != 0L && currentTimestamp - lastClickTime > interval) {
            clickCount = 1
            lastClickTime = currentTimestamp
        } else {
            clickCount++
            lastClickTime = currentTimestamp
            // On the total-th click the state resets and the action runs; with total 1 every click
            // fires.
            if (clickCount == total) {
                clickCount = 0
                lastClickTime = 0
                action.invoke()
            }
        }
    }
}

@Deprecated("use View.drawToBitmap()")
fun View.toBitmap(scale: Float = 1f, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
    return when {
        // An ImageView showing a BitmapDrawable returns that drawable's bitmap directly, ignoring
        // scale and config.
        this is ImageView && this.drawable is BitmapDrawable -> (this.drawable as BitmapDrawable).bitmap
        else -> {
            this.clearFocus()
            // The bitmap is the scaled size, e.g. a 200x100 view at scale 0.5 gives 100x50; the
            // canvas is scaled by the same factor so the view draws at its own coordinates over a
            // white fill. Null if allocation fails.
            createBitmapSafe((width * scale).toInt(), (height * scale).toInt(), config, 1)?.apply {
                val canvas = Canvas()
                canvas.setBitmap(this)
                canvas.save()
                canvas.drawColor(Color.WHITE)
                canvas.scale(scale, scale)
                this@toBitmap.draw(canvas)
                canvas.restore()
                canvas.setBitmap(null)
            }
        }
    }
}

/**
 * Retries after System.gc() while retryCount is positive, so retryCount 1 means two attempts; only
 * OutOfMemoryError is caught, ending in null.
 */
fun createBitmapSafe(width: Int, height: Int, config: Bitmap.Config, retryCount: Int): Bitmap? {
    try {
        return Bitmap.createBitmap(width, height, config)
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
        if (retryCount > 0) {
            System.gc()
            return createBitmapSafe(width, height, config, retryCount - 1)
        }
        return null
    }
}

inline fun View.doOnGlobalLayout(crossinline callback: () -> Unit) {
    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removes itself first so the callback runs once; isAlive is checked because removing
            // from a dead observer throws.
            if (vto.isAlive) {
                vto.removeOnGlobalLayoutListener(this)
            }
            callback()
        }
    })
}

inline fun View.doOnGlobalLayoutWithView(crossinline callback: (view: View) -> Unit) {
    viewTreeObserver
        .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Reads the view's current viewTreeObserver here, not one captured at
                // registration.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                callback(this@doOnGlobalLayoutWithView)
            }
        })
}
