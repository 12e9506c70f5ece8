package app.ad

import ad.listener.SplashListener

/**
 * The app's splash listener, keyed by ad id. A request that ends without an ad (onNoAd)
 * arrives here as onAdFailed.
 */
interface AdListener : SplashListener {

    /**
     * The message is handed to onAdFailed in its adId parameter.
     */
    override fun onNoAd(msg: String?) {
        onAdFailed(msg)
    }

    /**
     * Every hook does nothing by default, so an implementer overrides only the ones it needs.
     */
    fun onAdFailed(adId: String?) {
    }

    fun onAdError(adId: String, msg: String?) {
    }

    fun onAdRequest(adId: String) {
    }

    fun onAdImpression(adId: String) {
    }

    fun onAdSkipped(adId: String) {
    }

    fun onAdClosed(adId: String) {
    }

    fun onAdExpired(adId: String) {
    }

    fun onAdReady(adId: String) {
    }
}
