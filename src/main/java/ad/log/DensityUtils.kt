package ad.log

import android.content.Context

/**
 * dp and px conversions at the screen's density.
 */
object DensityUtils {
    /**
     * Adding 0.5 rounds half up for positive values: 3 dp at density 1.5 is 4.5, which becomes 5
     * px.
     */
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * This is the same as dp2px.
     */
    fun dpToPx(context: Context, dp: Int): Int = dp2px(context, dp)
}
