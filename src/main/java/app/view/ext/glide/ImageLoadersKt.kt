/*
 * Glide loading helpers for ImageView and View. Each builds a drawable request from a path, file,
 * resource id, bitmap or any model, sets placeholder, error and scaling options, optionally adds a
 * RoundedCorners transform, and hands the result either to the ImageView itself or to one of the
 * custom targets, which resize the view or set its background when the drawable arrives.
 */
package app.view.ext.glide

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import java.io.File

@SuppressLint("CheckResult")
fun ImageView.loadImage(
    path: String?,
    placeholder: Int = 0,
    error: Int = 0,
    roundCorners: Boolean = false
): ImageView = this.apply {
    // A null or empty path returns at once without starting a request, so whatever the view
    // already shows stays.
    if (path.isNullOrEmpty()) {
        return this
    }
    // The .gif check looks only at the path's ending and is case-sensitive, e.g. a path ending in
    // .GIF does not match.
    val isGif = path.endsWith(".gif")

    val requestManager = Glide.with(this)
    requestManager.asDrawable().load(path)
        .placeholder(placeholder)
        .error(error)
        .fitCenter().apply {
            if (isGif) {
                requestManager.asGif()
            }
            // Corner radius is 10 pixels here and in the next three loaders; the two sized loaders
            // use 30.
            if (roundCorners) transform(RoundedCorners(10))
        }
        .into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadFile(
    file: File,
    placeholder: Int = 0,
    error: Int = 0,
    roundCorners: Boolean = false
) {
    val isGif = file.name.endsWith(".gif")
    // Cross-fade is enabled on the factory so the outgoing placeholder fades out while the new
    // drawable fades in.
    val crossFade = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    val requestManager = Glide.with(this)
    requestManager.asDrawable().load(file)
        .transition(DrawableTransitionOptions.withCrossFade(crossFade))
        .placeholder(placeholder)
        .error(error)
        .fitCenter().apply {
            if (isGif) {
                requestManager.asGif()
            }
            if (roundCorners) transform(RoundedCorners(10))
        }
        .into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadResourceId(
    resourceId: Int,
    placeholder: Int = 0,
    error: Int = 0,
    roundCorners: Boolean = false
) {

    Glide.with(this).asDrawable().load(resourceId)
        .placeholder(placeholder)
        .error(error)
        .fitCenter()
        .transition(DrawableTransitionOptions.withCrossFade()).apply {
            if (roundCorners) transform(RoundedCorners(10))
        }
        .into(this)
}

fun ImageView.loadBitmap(
    bitmap: Bitmap,
    placeholder: Int = 0,
    error: Int = 0,
    roundCorners: Boolean = false
) {
    val crossFade = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    Glide.with(this).asDrawable().load(bitmap)
        .placeholder(placeholder)
        .error(error)
        .fitCenter()
        .transition(DrawableTransitionOptions.withCrossFade(crossFade)).apply {
            if (roundCorners) transform(RoundedCorners(10))
        }
        .into(this)
}

fun ImageView.loadUrlWithError(
    path: String,
    error: Int = -1,
    isFade: Boolean = true
) {

    // Unlike the loaders above, the request is tied to the view's context rather than the view,
    // and DiskCacheStrategy.DATA keeps only the fetched source data on disk.
    Glide.with(this.context).asDrawable().load(path)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .dontAnimate()
        .error(error)
        .apply {
            if (isFade) transition(DrawableTransitionOptions.withCrossFade())
        }
        .into(this)
}

fun ImageView.loadResourceWithError(
    resourceId: Int,
    error: Int = -1,
    isFade: Boolean = true
) {

    Glide.with(this.context).asDrawable().load(resourceId)
        .dontAnimate()
        .error(error)
        .apply {
            if (isFade) transition(DrawableTransitionOptions.withCrossFade())
        }
        .into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadScaledToWidth(
    path: Any,
    width: Int,
    roundCorners: Boolean = false
) {
    val crossFade = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    Glide.with(this).asDrawable()
        .load(path)
        .transition(DrawableTransitionOptions.withCrossFade(crossFade))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .error(-1).apply {
            if (roundCorners) transform(RoundedCorners(30))
        }
        .into(WidthScaledTarget(this, width))
}

@SuppressLint("CheckResult")
fun ImageView.loadSized(
    path: Any,
    width: Int,
    height: Int,
    roundCorners: Boolean = false
) {
    Glide.with(this).asDrawable()
        .load(path)
        .fitCenter()
        .dontAnimate()
        .error(-1).apply {
            if (roundCorners) transform(RoundedCorners(30))
        }
        .into(SizedDrawableTarget(this, height, width))
}

fun View.loadBack(path: Any) {
    Glide.with(this).asDrawable()
        .load(path)
        .fitCenter()
        .dontAnimate()
        .into(BackgroundTarget(this))
}
