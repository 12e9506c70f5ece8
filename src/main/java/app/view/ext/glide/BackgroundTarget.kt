/*
 * Glide target that puts a loaded drawable on a view's background.
 */
package app.view.ext.glide

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundTarget(private val view: View) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    /**
     * Clearing leaves the current background in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
