/*
 * Glide target that keeps a fixed width and scales height by the drawable's aspect ratio, e.g. an
 * 800x400 drawable at width 300 gives height 150, then shows it.
 */
package app.view.ext.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WidthScaledTarget(private val imageView: ImageView, private val width: Int) :
    CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val drawableWidth = resource.intrinsicWidth.toFloat()
        val drawableHeight = resource.intrinsicHeight.toFloat()
        val ratio = drawableWidth / drawableHeight

        val newHeight = (width / ratio).toInt()
        val lp = imageView.layoutParams.apply {
            this.height = newHeight
            this.width = this@WidthScaledTarget.width
        }
        // Reassigning layoutParams makes the view request a new layout with the new size.
        imageView.layoutParams = lp
        imageView.setImageDrawable(resource)
    }
}
