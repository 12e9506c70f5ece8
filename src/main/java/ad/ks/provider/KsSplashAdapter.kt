/*
 * Requests a splash ad from the SDK's load manager and later places its view in a container.
 * loadSplashAd records the activity, alias, provider type and listener. It reports an error and
 * stops if the id is empty; otherwise it reports the load start and requests the ad.
 * KsSplashLoadListener receives this adapter together with the request data. showSplashAd then
 * combines splashAd with the stored activity to produce the view.
 */
package ad.ks.provider

import ad.listener.SplashListener
import ad.sdk.init.KsSdkManager
import android.app.Activity
import android.view.ViewGroup
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.kwad.sdk.api.model.SplashAdExtraData

abstract class KsSplashAdapter : KsRewardVideoProvider() {

    /**
     * Stays null until assigned. While it is null, showSplashAd returns false.
     */
    internal var splashAd: KsSplashScreenAd? = null

    internal lateinit var adProviderType: String
    private lateinit var alias: String
    internal lateinit var splashListener: SplashListener
    private lateinit var mActivity: Activity

    override fun loadSplashAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        isDisableShake: Boolean?,
        listener: SplashListener
    ) {
        splashListener = listener
        this.mActivity = activity
        this.alias = alias
        this.adProviderType = adProviderType
        if (id.isEmpty()) {
            notifyLoadErrorWithCode(adProviderType, alias, listener, null, "请求id为空")
            return
        }
        notifyLoadStart(adProviderType, alias, listener)
        val extra = SplashAdExtraData().apply {
            // A null flag counts as false, and the same value disables both shake and rotate.
            disableShakeStatus = isDisableShake != null && isDisableShake
            disableRotateStatus = isDisableShake != null && isDisableShake
        }
        // A non-numeric id makes toLong throw NumberFormatException.
        val scene: KsScene = KsScene.Builder(id.toLong()).setBackUrl("ksad://returnback")
            .setSplashExtraData(extra).build()
        // If loadManager is null, no request is made, and the listener hears nothing beyond the
        // load start.
        KsSdkManager.loadManager?.loadSplashScreenAd(scene, KsSplashLoadListener(this, adProviderType, alias, listener))
    }

    override fun showSplashAd(container: ViewGroup): Boolean {
        // If splashAd is null, the safe call skips getView, so mActivity is never read and false
        // is returned.
        val view = splashAd?.getView(mActivity, KsSplashShowListener(this))
        if(view == null){
            return false
        }else{
            container.addView(view)
            return true
        }
    }
}
