/*
 * Adds reward video loading and showing on top of the feed provider. Both load methods check the
 * id, report the request and ask the SDK for a reward video; they differ only in which load
 * listener they pass. That listener stores the first returned ad in rewardVideoAd. showRewardVideo
 * plays it, and the interaction listener clears it on page dismiss.
 */
package ad.ks.provider

import ad.listener.RewardListener
import ad.sdk.init.KsSdkManager
import android.app.Activity
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig

abstract class KsRewardVideoProvider : KsNativeExpressProvider() {

    /**
     * Holds at most one ad: set by the load listeners, and cleared on a load error and on page
     * dismiss.
     */
    var rewardVideoAd: KsRewardVideoAd? = null

    override fun loadRewardVideoV2(
        activity: Activity,
        adProviderType: String,
        id: String,
        alias: String,
        listener: RewardListener
    ) {
        if (id.isEmpty()) {
            reportError(adProviderType, alias, listener,null,"请求id为空")
            return
        }

        reportRequest(adProviderType,alias,  listener)

        // Only the slot id is set here; the scene has no size or ad count.
        val scene = KsScene.Builder(id.toLong()) //此处传入代码位Id
            .build()

        KsSdkManager.loadManager?.loadRewardVideoAd(
            scene,
            RewardVideoLoadListenerV2(this@KsRewardVideoProvider, adProviderType, alias ,listener)
        )
    }

    /**
     * As in the V2 path, an empty id is reported as an error; a non-numeric id throws at toLong.
     */
    override fun loadRewardVideo(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) {
        if (id.isEmpty()) {
            reportError(adProviderType, alias, listener,null,"请求id为空")
            return
        }
        reportRequest(adProviderType, alias , listener)

        val scene = KsScene.Builder(id.toLong()) //此处传入代码位Id
            .build()

        KsSdkManager.loadManager?.loadRewardVideoAd(
            scene,
            RewardVideoLoadListener(this@KsRewardVideoProvider, adProviderType, alias , listener)
        )
    }

    override fun showRewardVideo(activity: Activity): Boolean {
        // The property is read once into a local, so the check and the show call use the same
        // instance. The method returns false when nothing is loaded or the ad is not enabled, and
        // true once show is requested.
        val ad = rewardVideoAd
        if (ad != null && ad.isAdEnable) {
            val videoPlayConfig = KsVideoPlayConfig.Builder()
                .showLandscape(KsProvider.OrientationConfig.isLandscape())
                .build()

            ad.showRewardVideoAd(activity, videoPlayConfig)
            return true
        }

        return false
    }
}
