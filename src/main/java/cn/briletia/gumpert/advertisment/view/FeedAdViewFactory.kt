package cn.briletia.gumpert.advertisment.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.obvitro.ad.ObviTroAdHelper
import cn.briletia.core.nebulae.widget.CoordinateImageView
import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import com.bumptech.glide.Glide

/**
 * Builds an ObviTro image feed ad's view (not yet added to the container); its show and click
 * are reported through ObviTroAdHelper.
 */
object FeedAdViewFactory {

    /**
     * Unlike the core factory, this leaves adding the returned view to the container to the
     * caller.
     */
    fun createAdView(container: ViewGroup, ad: ObviTroAd): View {
        val adView = LayoutInflater.from(container.context).inflate(R.layout.nebulae_view_feed_ad, container, false)
        val image = adView.findViewById<CoordinateImageView>(R.id.image)
        // These ads get no close button; the AD mark shows only when is_show_icon is 1.
        adView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        adView.findViewById<View>(R.id.tv_ad_tip).visibility = if (ad.is_show_icon == 1) View.VISIBLE else View.GONE
        Glide.with(container.context).load(ad.imageUrl).into(image)
        ObviTroAdHelper.bindAd(image, ad)
        image.setOnClickListener {
            // Only screen points are set; the in-view points stay as the ad holds them.
            ad.setPoint(image.getDownPoint(), image.getUpPoint())
            ObviTroAdHelper.reportClick(image)
        }
        return adView
    }
}
