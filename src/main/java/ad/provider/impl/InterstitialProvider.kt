/*
 * Adds a single interstitial slot to the banner provider. Loading records the type, announces the
 * request and builds the ad with an InterstitialListener. It then applies the shared video
 * settings from GdtProvider.InterstitialConfig and a VideoListener before starting the load.
 * Showing does nothing while interstitialAd is null.
 */
package ad.provider.impl

import ad.listener.InterListener
import android.app.Activity
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

abstract class InterstitialProvider : BannerProvider() {
    var interstitialAd: UnifiedInterstitialAD? = null
    var adProviderType = ""

    override fun destroyInterstitial() {
        interstitialAd?.close()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun showInterstitial(activity: Activity) {
        interstitialAd?.show()
    }

    override fun loadInterstitialAd(
        activity: Activity, adProviderType: String, alias: String,
        id: String, listener: InterListener
    ) {
        this.adProviderType = adProviderType
        notifyRequest(adProviderType, alias, listener)
        interstitialAd = UnifiedInterstitialAD(
            activity,
            id,
            InterstitialListener(this, adProviderType, listener, alias)
        )
        // 视频广告自动播放时是否静音及自动播放策略
        val videoOption: VideoOption = VideoOption.Builder()
            .setAutoPlayMuted(GdtProvider.InterstitialConfig.autoPlayMuted)
            .setAutoPlayPolicy(GdtProvider.InterstitialConfig.autoPlayPolicy)
            .build()
        // The options are set before loadAD so they apply to this request; inside run the receiver
        // is the ad, hence the qualified this for the provider.
        interstitialAd?.run {
            setVideoOption(videoOption)
            setMinVideoDuration(GdtProvider.InterstitialConfig.videoDurationMin)
            setMaxVideoDuration(GdtProvider.InterstitialConfig.videoDurationMax)
            setMediaListener(VideoListener(this@InterstitialProvider, adProviderType, listener))
            loadAD()
        }


    }
}
