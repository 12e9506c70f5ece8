/*
 * Interstitial calls must come in order: loadAd sends the request, InterstitialLoadListener stores
 * the ad and wires InterstitialInteractionListener, then showInterstitial plays it. Dismissal or
 * release2 clears the ad, so a new loadAd is needed before the next show. The banner view state
 * inherited from KsBannerProvider is separate and is not touched by these methods.
 */
package ad.ks.provider

import android.app.Activity
import ad.listener.InterListener
import ad.sdk.init.KsSdkManager
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig

/**
 * Adds interstitial load and show on top of KsBannerProvider; interstitialAd holds the ad until
 * dismissal or release2.
 */
abstract class KsInterstitialProvider : KsBannerProvider() {

    internal var interstitialAd: KsInterstitialAd? = null

    override fun release2() {
        interstitialAd = null
    }

    /**
     * Same preconditions as the banner load: an empty id reports an error, and a non-numeric id
     * throws from toLong.
     */
    override fun loadAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: InterListener) {
        if (id.isEmpty()) {
            notifyError(adProviderType, alias, listener, code = null, msg = "请求id为空")
            return
        }
        notifyLoadStart(adProviderType, alias, listener)
        // Unlike the banner scene, no ad count is set here.
        val mScene = KsScene.Builder(id.toLong())
                .setBackUrl("ksad://returnback")
                .build()
        val loadManager = KsSdkManager.loadManager
        // With no load manager, no request goes out and the listener hears nothing after load
        // start.
        loadManager?.apply {
            loadInterstitialAd(mScene, InterstitialLoadListener(this@KsInterstitialProvider, adProviderType, alias, listener))
        }
    }

    /**
     * Before a successful load or after dismissal, interstitialAd is null, so this does nothing.
     * The orientation flag is read from KsProvider.Banner.enabled on each call.
     */
    override fun showInterstitial(activity: Activity) {
        // 设置横竖屏
        val config = KsVideoPlayConfig.Builder()
                .showLandscape(KsProvider.Banner.enabled)
                .build()
        interstitialAd?.showInterstitialAd(activity, config)
    }

}
