/*
 * Holds per-format ad settings as nested singleton objects, so their mutable fields are
 * process-wide state shared by every caller. SplashCountdown, for example, clears
 * SplashConfig.splashView before it shows a splash. Kotlin initializes each object once, the first
 * time it is accessed, and reads its defaults from AdConfig2 at that moment. Later changes to
 * AdConfig2 therefore do not reach fields that are already set. Where a config value is null, a
 * fixed number takes its place.
 */
package ad.csj

import ad.registry.AdConfig2
import app.ad.view.AdView
import com.bykv.vk.openvk.TTVfConstant

open class CsjProvider : BaseAdProvider() {
    object SplashConfig {
        /**
         * Only code in this module can set it, because it is internal. It is null until something
         * assigns a view.
         */
        internal var splashView: AdView? = null
        var enabled = true
        var timeout = AdConfig2.maxFetchDelay
        var width = AdConfig2.SplashConfig.width ?: 1080
        var height = AdConfig2.SplashConfig.height ?: 1920
    }

    object BannerConfig {
        var enabled = true
        /**
         * These default to 0 when the AdConfig2 values are null. A later assignment replaces them
         * for every caller.
         */
        var width = AdConfig2.TimeoutConfig.fetchTimeout ?: 0
        var height = AdConfig2.TimeoutConfig.showTimeout ?: 0

        var refreshInterval = AdConfig2.TimeoutConfig.timeout
    }

    object InterstitialConfig {
        var scene: TTVfConstant.RitScenes? = null
        /**
         * The interstitial size comes from the banner size, each side falling back to 500.
         */
        var width = AdConfig2.BannerConfig.width ?: 500
        var height = AdConfig2.BannerConfig.height ?: 500
        var closeable = true
        var skippable = true
        var count = 1
    }

    object NativeExpressConfig {
        var enabled = true
        var width = AdConfig2.InterConfig.height ?: 0
        var height = AdConfig2.InterConfig.width ?: 0

        /**
         * This sets both sides in one call, so a caller can't leave a new width paired with an old
         * height.
         */
        fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }
    }

    object RewardConfig {
        /**
         * Every reward request sees these fields, since nothing here scopes them to one request.
         */
        var userId: String? = null
        var orderId: String? = null
        var verified = false
        var rewardAmount = 0
        var rewardExtra: String? = null
        var enabled = true
        var ready: Boolean = true
        var showCloseButton: Boolean = true
        var retryCount = 1
    }
}
