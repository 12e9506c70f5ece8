package cn.briletia.core.nebulae.view

import ad.h5.AdViewBinder
import ad.listener.NativeAdListener
import ad.log.gone
import ad.log.visible
import ad.registry.AdConfig2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util2.AdPlayHelper
import cn.briletia.core.R
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.widget.CoordinateImageView
import cn.briletia.core.view.video.player.VideoView
import xyz.doikki.videocontroller.StandardVideoController

/**
 * Builds a Nebulae feed ad's view in its container: the image, or the video played with its ad
 * controls; the show and the click are reported through AdViewBinder.
 */
object FeedAdViewFactory {

    fun bandAdView(container: ViewGroup, ad: NebulaeAd, adProviderType: String, listener: NativeAdListener): View {
        val context = container.context
        // attachToRoot is false so the view is set up first and added once, by addView below.
        val adView = LayoutInflater.from(context).inflate(R.layout.nebulae_view_feed_ad, container, false)
        val image = adView.findViewById<CoordinateImageView>(R.id.image)
        // Any nonzero is_video_ad counts as a video, and the image is then hidden.
        if (ad.is_video_ad() != 0) {
            image.gone()
            val player = adView.findViewById<VideoView<*>>(R.id.player)
            player.visible()
            val controller = StandardVideoController(context)
            player.setVideoController(controller)
            // The player is not a CoordinateImageView, so a video click is reported without touch
            // points.
            player.setOnClickListener { AdViewBinder.reportAdClick(adView) }
            AdPlayHelper.playAd(context, player, controller, ad, object : AdPlayHelper.AdPlayListener {
                override fun onAdSkip() {}

                override fun onAdEnd() {}
            }, true)
        } else {
            // With no image loader configured the image stays empty.
            AdConfig2.imageLoader?.load(context, image, ad.imageUrl)
            image.setOnClickListener {
                // The points are stored on the ad before the report, so they are already set when
                // it runs.
                ad.setPoint(image.getDownPoint(), image.getUpPoint(), image.getDownAdPoint(), image.getUpAdPoint())
                AdViewBinder.reportAdClick(adView)
            }
        }
        container.addView(adView)
        // Bound after addView, with the view already in the container.
        AdViewBinder.bind(adView, ad, listener)
        return adView
    }
}
