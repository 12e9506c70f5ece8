package cn.briletia.core.nebulae.view

import ad.h5.AdViewBinder
import ad.listener.SplashListener
import ad.registry.AdConfig2
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import cn.briletia.core.R
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.widget.CoordinateImageView

/**
 * Shows a Nebulae image splash in its container for five seconds, with a skip button; the show
 * and the click are reported through AdViewBinder.
 */
object SplashAdViewFactory {

    fun show(container: ViewGroup, ad: NebulaeAd, adProviderType: String, listener: SplashListener) {
        val adView = LayoutInflater.from(container.context).inflate(R.layout.nebulae_view_splash_ad, container, false)
        val image = adView.findViewById<CoordinateImageView>(R.id.image)
        val skip = adView.findViewById<TextView>(R.id.tv_skip)
        AdConfig2.imageLoader?.load(container.context, image, ad.imageUrl)
        // Five seconds in all, ticking every second; onFinish dismisses the ad.
        val countdown = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 4001 ms left shows 5, and 1000 ms shows 1.
                skip.text = container.context.getString(R.string.nebulae_skip_countdown, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                listener.onAdDismissed(adProviderType)
            }
        }
        skip.setOnClickListener {
            // Cancelled first, so onFinish cannot report a second dismissal.
            countdown.cancel()
            listener.onAdDismissed(adProviderType)
        }
        image.setOnClickListener {
            ad.setPoint(image.getDownPoint(), image.getUpPoint(), image.getDownAdPoint(), image.getUpAdPoint())
            AdViewBinder.reportAdClick(adView)
            listener.onAdClicked(adProviderType)
        }
        container.addView(adView)
        AdViewBinder.bind(adView, ad, listener)
        // Reported once the view is added, not when the image has loaded.
        listener.onAdExposure(adProviderType)
        // Started last, once the view is in place and bound.
        countdown.start()
    }
}
