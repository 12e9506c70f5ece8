package cn.briletia.core.nebulae.widget

import android.content.Context
import android.util.AttributeSet

/**
 * An ad image whose height follows the image's proportions.
 */
class AdjustableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinateImageView(context, attrs) {
    init {
        // The height then follows the drawable's aspect ratio when the width is fixed.
        adjustViewBounds = true
    }
}
