/*
 * Loads a splash ad by fetching ads for an alias id through NebulaeRepository, keeps the first
 * one, and then renders it into a container, either as H5 content or through SplashAdViewFactory.
 * show relies on load having already delivered an ad, because it dereferences the stored ad,
 * listener and provider type with !!. While rendering, a SplashAdListener wraps this object and
 * forwards each event through the notify methods to the base-class callbacks.
 */
package ad.feed.slot

import android.app.Activity
import android.view.ViewGroup
import ad.h5.NebulaeAdHelper
import ad.listener.SplashListener
import ad.log.logDebug
import app.nebulae.repository.NebulaeRepository
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.view.SplashAdViewFactory

abstract class SplashAd : SplashProvider() {

    private var nebulaeAd: NebulaeAd? = null
    internal var splashListener: SplashListener? = null
    internal var adAlias = ""
    private var providerType: String? = null

    override fun load(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        isSmall: Boolean?,
        listener: SplashListener
    ) {
        // These are kept because SplashAdListener reads the alias and listener later, and show
        // needs the provider type.
        this.adAlias = alias
        this.splashListener = listener
        this.providerType = adProviderType
        callbackStartRequest(adProviderType, alias, listener)
        // An empty result reports failure and leaves any earlier nebulaeAd in place.
        NebulaeRepository.instance.fetchAds(aliasId, adProviderType, listener) { ads ->
            if (ads.isEmpty()) {
                logDebug("返的广告数据为空")
                listener.onAdFailed(adProviderType, "返的广告数据为空")
                return@fetchAds
            }
            // Only the first ad is used, and any extra ads are dropped.
            nebulaeAd = ads[0]
            listener.onAdLoaded(adProviderType)
        }
    }

    override fun show(container: ViewGroup): Boolean {
        // H5 ads send their events straight to the caller's listener instead of through
        // SplashAdListener.
        if (nebulaeAd?.ad_type == NebulaeAdType.H5_SOURCE.value) {
            NebulaeAdHelper.showH5Ad(container, nebulaeAd!!, splashListener!!)
            return true
        }
        // Both branches return true, so a successful show is reported whatever the view factory
        // does.
        SplashAdViewFactory.show(container, nebulaeAd!!, providerType!!, SplashAdListener(this))
        return true
    }

    // Lets SplashAdListener reach the protected base-class callbacks
    internal fun notifyExposed(providerType: String, listener: SplashListener) {
        super.callbackExposure(providerType, listener)
    }

    internal fun notifyClick(providerType: String, listener: SplashListener) {
        super.callbackClicked(providerType, listener)
    }

    internal fun notifyClose(providerType: String, listener: SplashListener) {
        super.callbackDismissed(providerType, listener)
    }

    internal fun notifyLoaded(providerType: String, alias: String, listener: SplashListener) {
        super.callbackLoaded(providerType, alias, listener)
    }

}
