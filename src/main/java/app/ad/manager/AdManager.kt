/*
 * Declares what an ad backend must provide: a one-time init with an Activity, and load or show
 * calls for each ad format. Each call is keyed by provider type, app id and slot id. It also
 * covers validity and availability checks and the resume, release and destroy lifecycle hooks.
 */
package app.ad.manager

import ad.listener.BannerListener
import ad.listener.InterListener
import ad.listener.NativeAdListener
import ad.listener.RewardListener
import ad.listener.SplashListener
import android.app.Activity
import android.view.ViewGroup

interface AdManager {

    fun init(activity: Activity)


    /**
     * Load and show take the same arguments for interstitials. The interface does not enforce
     * calling load first.
     */
    fun loadInterstitialAd(activity: Activity, providerType: String, appId: String, adSlotId: String, listener: RewardListener)

    fun showInterstitialAd(activity: Activity, providerType: String, appId: String, adSlotId: String, listener: RewardListener)

    fun loadFeedAd(activity: Activity, providerType: String, appId: String, adSlotId: String, amount: Int, listener: NativeAdListener)

    fun loadRewardAd(activity: Activity, providerType: String, appId: String, adSlotId: String, useTextureView: Boolean?, listener: SplashListener)

    fun loadSplashAd(activity: Activity, providerType: String, appId: String, adSlotId: String, listener: InterListener)

    fun showBannerAd(activity: Activity, providerType: String, appId: String, adSlotId: String, container: ViewGroup, listener: BannerListener)


    /**
     * It accepts Any, so each implementation decides which objects it recognizes.
     */
    fun isValid(ad: Any): Boolean

    fun release(value: Any)

    fun resume()

    fun destroy()

    fun bindView(inflater: ViewGroup): Boolean

    fun removeView(inflater: ViewGroup)

    fun isAvailable(activity: Activity): Boolean
}
