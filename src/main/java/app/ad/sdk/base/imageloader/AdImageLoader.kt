package app.ad.sdk.base.imageloader

import android.content.Context
import android.widget.ImageView

/**
 * Loads the images of ads the app draws itself (AdConfig2.imageLoader).
 */
interface AdImageLoader {
    /**
     * The only method an implementation must supply. By default loadImage falls back to it and
     * drops width.
     */
    fun load(context: Context, imageView: ImageView, imgUrl: String)

    /** width: the width the image is shown at. */
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String, width: Int) = load(context, imageView, imgUrl)
}
