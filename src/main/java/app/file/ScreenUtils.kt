/*
 * Reads display metrics through the WindowManager and turns them into pixel, dp and area figures,
 * substituting fixed defaults when the metrics cannot be read. Density and density dpi are cached
 * after the first successful read. Every other screen figure is read afresh on each call. The view
 * helpers measure a view without constraints to learn its preferred size.
 */
package app.file

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

object ScreenUtils {
    /**
     * -1 marks the density and density dpi as not read yet; a failed read is not cached and is
     * retried next call.
     */
    private var density:Float = -1.0f
    private var densityDpi:Int = -1

    fun dp2px(context:Context, dpValue:Float): Int {
        val scale = getDensity(context)
        // Truncates rather than rounds: 10 dp at density 2.75 gives 27 px.
        return (dpValue * scale).toInt()
    }

    fun getDensityDpi(context:Context):Int {
        if (densityDpi > 0) {
            return densityDpi
        }

        val dm = getDisplayMetrics(context)
        if (dm != null) {
            densityDpi = dm.densityDpi
        }

        // Falls back to DisplayMetrics.DENSITY_DEFAULT, which is 160, when no read has succeeded.
        return if (densityDpi < 0) DisplayMetrics.DENSITY_DEFAULT else densityDpi
    }

    fun getDisplayMetrics(context:Context): DisplayMetrics?{
        // Any exception while reading returns null, for example the cast failing on a null
        // service, so each caller can substitute its own default.
        try {
            val dm = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.getDefaultDisplay()
            display.getMetrics(dm)
            return dm
        } catch (e:Exception) {
            return null
        }


    }

    fun getScreenSize(context:Context): Point{
        val dm = getDisplayMetrics(context)
        return if (dm != null) {
            Point(dm.widthPixels, dm.heightPixels)
        } else {
            Point(480, 800)
        }
    }

    fun getScreenSizeDp(context:Context): Point{
        val dm = getDisplayMetrics(context)
        return if (dm != null) {
            // A zero density is treated as 1 to avoid dividing by zero; 1080 px at density 2.625
            // gives 411 dp.
            val density = if (dm.density == 0f) {
                1f
            } else {
                dm.density
            }
            Point((dm.widthPixels / density).toInt(), (dm.heightPixels / density).toInt())
        } else {
            Point(320, 534)
        }
    }

    fun getScreenHeight(context:Context):Int {
        val dm = getDisplayMetrics(context)
        return if (dm != null) {
            dm.heightPixels
        } else {
            801
        }
    }

    fun getScreenArea(context:Context):Int {
        val dm = getDisplayMetrics(context)
        return if (dm != null) {
            dm.widthPixels * dm.heightPixels
        } else {
            // Equals 480 × 800, the same size that getScreenSize falls back to.
            384000
        }
    }

    fun getScreenWidth(context:Context): Int{
        val dm = getDisplayMetrics(context)
        return if (dm != null) {
            dm.widthPixels
        } else {
            481
        }
    }

    fun getStatusBarHeight(context :Context):Int {
        val resources = context.getResources()
        val resourceId = resources.getIdentifier("status_bar_height","dimen", "android")
        // If the framework has no such dimen, the id is 0 and the lookup throws
        // Resources.NotFoundException, which is not caught here.
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getDensity(context:Context):Float {
        if (density > 0) {
            return density;
        }

        val dm = getDisplayMetrics(context)
        if (dm != null) {
            density = dm.density
        }

        // Falls back to 1.5 when no read has succeeded. A read of 0 is stored and returned, but
        // because it fails the > 0 test it is read again on the next call.
        return if (density < 0) 1.5f else density
    }

    fun getViewWidth(view: View):Int {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs let the view report the size it wants. The call also replaces the
        // view's current measured size until its next layout pass.
        view.measure(w, h)
        return (view.measuredWidth)
    }

    fun getViewHeight(view: View):Int {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        return (view.measuredHeight)
    }

}
