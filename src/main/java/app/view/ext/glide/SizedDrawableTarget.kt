/*
 * Glide target that, once the drawable arrives, sets the ImageView's layout params to a fixed
 * width and height and then shows the drawable; the view must already have layout params. Clearing
 * leaves the image untouched.
 */
package app.view.ext.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SizedDrawableTarget(
    val imageView: ImageView,
    val height: Int,
    val width: Int
) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val lp = imageView.layoutParams.apply {
            this.height = this@SizedDrawableTarget.height
            this.width = this@SizedDrawableTarget.width
        }
        imageView.layoutParams = lp
        imageView.setImageDrawable(resource)
    }
}
