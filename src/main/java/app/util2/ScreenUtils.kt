package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

/**
 * 屏幕相关信息和工具方法类
 */
object ScreenUtils {

    /**
     * The measured densityDpi; -1 until the display metrics are read
     */
    private var cachedDensityDpi = -1

    /**
     * The measured density factor.
     * 如果取不到会返回-1. 1.5f是hdpi的值,这里是做了个保护
     */
    private var cachedDensity = -1f

    /**
     * Converts a dp value into px according to device density.
     *
     * @return the size in px (int).
     */
    fun dpToPx(context: Context, dp: Float): Int {
        // use density cached once instead read it from display-metrics at every call
        val density = getDensity(context)
        // Truncates toward zero: 1.5dp at density 1.5 gives 2.25, returned as 2.
        return (dp * density).toInt()
    }

    /**
     * 获取屏幕物理密度, DisplayMetrics,densityDpi
     */
    fun getDensityDpi(context: Context): Int {
        // Only a positive value read from the display metrics returns at once.
        if (cachedDensityDpi > 0) {
            return cachedDensityDpi
        }
        val dm = getDisplayMetrics(context)
        if (dm != null) {
            cachedDensityDpi = dm.densityDpi
        }
        // Falls back to mdpi while the metrics could not be read; a failed read is retried next
        // call.
        return if (cachedDensityDpi < 0) DisplayMetrics.DENSITY_MEDIUM else cachedDensityDpi
    }

    /**
     * get the DisplayMetrics, or null if it cannot be read
     */
    fun getDisplayMetrics(context: Context): DisplayMetrics? {
        var metrics: DisplayMetrics? = null
        // Any failure, such as a context whose window service is not a WindowManager, yields null
        // rather than an exception.
        try {
            metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
        } catch (e: Exception) {
            metrics = null
        }

        return metrics
    }

    /**
     * Retrieves the dimensions of the default display in pixels
     * 得到屏幕的宽和高
     *
     * @return Point containing (x,y) = (width, height) in px.
     */
    fun getScreenSize(context: Context): Point {
        val width: Int
        val height: Int
        val dm = getDisplayMetrics(context)
        if (dm != null) {
            width = dm.widthPixels
            height = dm.heightPixels
        } else {
            width = 480
            height = 800
        }

        return Point(width, height)
    }

    /**
     * Retrieves the dimensions of the default display in dp (device-independent pixels).
     *
     * @return Point containing (x,y) = (width, height) in dp.
     */
    fun getScreenSizeDp(context: Context): Point {
        val xdp: Int
        val ydp: Int
        val dm = getDisplayMetrics(context)
        if (dm != null) {
            var density = dm.density
            // Guards the divisions below against a zero density.
            if (density == 0f) {
                density = 1f
            }
            // Example: 1080px at density 3.0 gives 360dp; fractions are truncated.
            xdp = (dm.widthPixels / density).toInt()
            ydp = (dm.heightPixels / density).toInt()
        } else {
            // Fallback matches 480x800 px at density 1.5.
            xdp = 320
            ydp = 534
        }

        return Point(xdp, ydp)
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val dm = getDisplayMetrics(context)
        // The fallback here is 801, unlike the 800 used by getScreenSize.
        return if (dm == null) 801 else dm.heightPixels
    }

    /**
     * 获取屏幕的像素面积,如果失败则返回800x480的面积
     */
    fun getScreenArea(context: Context): Int {
        val dm = getDisplayMetrics(context)
        return if (dm != null) {
            // Int product; 1080x2400 gives 2,592,000, well within range.
            dm.widthPixels * dm.heightPixels
        } else {
            800 * 480
        }
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val dm = getDisplayMetrics(context)
        // The fallback here is 481, unlike the 480 used by getScreenSize.
        return if (dm == null) 481 else dm.widthPixels
    }

    /**
     * get height of status bar
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the platform dimen by name; the result is passed straight to
        // getDimensionPixelSize with no check for 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * get density of mdpi = 1.0
     *
     * @return the relative density
     */
    fun getDensity(context: Context): Float {
        // Caches only a positive density; while the cache holds -1, each call reads the metrics
        // again.
        if (cachedDensity > 0) {
            return cachedDensity
        }
        val dm = getDisplayMetrics(context)
        if (dm != null) {
            cachedDensity = dm.density
        }
        // Only reached with -1 when the metrics could not be read; falls back to 1.5, the hdpi
        // value.
        return if (cachedDensity < 0) 1.5f else cachedDensity
    }

    /**
     * measure the width of the specified view
     *
     * @return the width of view
     */
    fun measureWidth(view: View): Int {
        // UNSPECIFIED lets the view report its natural size with no parent constraint.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        return view.measuredWidth
    }

    /**
     * measure the height of the specified view
     *
     * @return the height of view
     */
    fun measureHeight(view: View): Int {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        return view.measuredHeight
    }

    /**
     * Scales uniformly by the width ratio, so the aspect ratio is kept and height is not used;
     * e.g. 200px wide to 100 gives scale 0.5 on both axes.
     */
    fun scaleBitmap(bitmap: Bitmap, dstW: Int, height: Int = 0): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height

        val scale = dstW / w.toFloat()
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }

    fun resizeBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        // Independent scale factors per axis, so the aspect ratio may change.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

}
