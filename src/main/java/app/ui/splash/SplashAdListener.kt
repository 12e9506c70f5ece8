/*
 * Bridges ad callbacks to the splash screen. Only two events leave the splash: a failed ad hides
 * the ad container and then calls SplashActivity.jumpOutOf, and an exposure calls jumpOutOf as
 * soon as the ad is shown. Every other callback only runs the AdListener default.
 */
package app.ui.splash

import android.widget.FrameLayout
import app.ad.AdListener
import app.file.check.hide
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.ui.splash.SplashActivity

/**
 * 闪屏广告监听
 */
class SplashAdListener(val activity: SplashActivity) : AdListener {

    override fun onAdError(adId: String, msg: String?) {
        super.onAdError(adId, msg)
    }

    override fun onAdRequest(adId: String) {
        super.onAdRequest(adId)
    }

    override fun onAdImpression(adId: String) {
        super.onAdImpression(adId)
    }

    override fun onAdFailed(adId: String?) {
        super.onAdFailed(adId)
        // The container is hidden before jumpOutOf runs, so an empty ad area is not left on screen
        // while the activity moves on.
        activity.findViewById<FrameLayout>(R.id.fl_ad).hide()
        SplashActivity.jumpOutOf(activity)
    }

    override fun onAdSkipped(adId: String) {
        super.onAdSkipped(adId)
    }

    override fun onAdClosed(adId: String) {
        super.onAdClosed(adId)
    }

    override fun onAdExpired(adId: String) {
        super.onAdExpired(adId)
    }

    override fun onAdClicked(adId: String) {
        super.onAdClicked(adId)
    }

    override fun onAdDismissed(adId: String) {
        super.onAdDismissed(adId)
    }

    override fun onAdExposure(providerType: String) {
        super.onAdExposure(providerType)
        // Fires on exposure rather than on close or skip, so the splash moves on as soon as the ad
        // is shown.
        SplashActivity.jumpOutOf(activity)
    }

    override fun onAdLoaded(providerType: String) {
        super.onAdLoaded(providerType)
    }

    override fun onAdReady(adId: String) {
        super.onAdReady(adId)
    }
}
