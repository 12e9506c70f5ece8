package ad.feed.slot

import ad.listener.SplashListener
import android.app.Activity
import android.view.ViewGroup
import app.ad.manager.AdProvider

/**
 * The base of the Nebulae (own server) provider: a splash layer loads with load and shows with
 * show, and reports through the callback functions.
 */
abstract class SplashProvider : AdProvider() {

    /**
     * Splash loading and showing go through load and show, which subclasses override.
     */
    override fun loadSplashAd(activity: Activity, adProviderType: String, alias: String, id: String, flag: Boolean?, listener: SplashListener) =
        load(activity, adProviderType, alias, id, flag, listener)

    override fun showSplashAd(container: ViewGroup): Boolean = show(container)

    /**
     * The default calls AdProvider's loadSplashAd, not this class's, so it does not loop back into
     * load.
     */
    open fun load(activity: Activity, adProviderType: String, alias: String, aliasId: String, isSmall: Boolean?, listener: SplashListener) =
        super.loadSplashAd(activity, adProviderType, alias, aliasId, isSmall, listener)

    /**
     * By default no splash is shown.
     */
    open fun show(container: ViewGroup): Boolean = false

    /**
     * These wrappers give subclasses the provider's notify functions under callback names.
     */
    protected fun callbackStartRequest(adProviderType: String, alias: String, listener: SplashListener) =
        notifyLoadStart(adProviderType, alias, listener)

    protected fun callbackExposure(adProviderType: String, listener: SplashListener) = notifyExposed(adProviderType, listener)

    protected fun callbackClicked(adProviderType: String, listener: SplashListener) = notifyClicked(adProviderType, listener)

    protected fun callbackDismissed(adProviderType: String, listener: SplashListener) = notifyDismissed(adProviderType, listener)

    protected fun callbackLoaded(adProviderType: String, alias: String, listener: SplashListener) =
        notifyLoaded(adProviderType, alias, listener)
}
