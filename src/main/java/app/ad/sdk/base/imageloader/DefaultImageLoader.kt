package app.ad.sdk.base.imageloader

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * The image loader used until the app sets its own: Glide.
 */
open class DefaultImageLoader : AdImageLoader {
    override fun load(context: Context, imageView: ImageView, imgUrl: String) {
        // Glide ties the request to the lifecycle of context. With an Activity context it stops
        // when that Activity is destroyed.
        Glide.with(context).load(imgUrl).into(imageView)
    }
}
