/*
 * Routes render events back into a SplashAd: each override runs the interface default first, then
 * forwards through the matching notify method using the ad's stored listener.
 */
package ad.feed.slot

import ad.listener.SplashListener

class SplashAdListener(private val splashAd: SplashAd) : SplashListener {

    override fun onAdLoaded(providerType: String) {
        super.onAdLoaded(providerType)
        // splashListener is only set in SplashAd.load, so an event arriving before load throws
        // NullPointerException.
        splashAd.notifyLoaded(providerType, splashAd.adAlias, splashAd.splashListener!!)
    }

    override fun onAdExposure(providerType: String) {
        super.onAdExposure(providerType)
        splashAd.notifyExposed(providerType, splashAd.splashListener!!)
    }

    override fun onAdClicked(providerType: String) {
        super.onAdClicked(providerType)
        splashAd.notifyClick(providerType, splashAd.splashListener!!)
    }

    override fun onAdDismissed(providerType: String) {
        super.onAdDismissed(providerType)
        splashAd.notifyClose(providerType, splashAd.splashListener!!)
    }

}
