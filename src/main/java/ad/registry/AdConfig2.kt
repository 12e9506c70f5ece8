/*
 * Holds process-wide ad SDK settings in one singleton: debug flag, a global listener, the ad-id
 * map, image loader, fetch delay, dispatch strategy and app store, plus nested singletons for
 * splash, banner and interstitial sizes and for timeouts. isDebug, adIdMap, imageLoader and
 * maxFetchDelay can only be changed through their set* methods, while allAdListener, dispatchType,
 * dispatchTypeMap and appstore are directly writable. Every reader shares the same state, and
 * nothing here synchronizes access.
 */
package ad.registry

import android.view.View
import app.ad.sdk.base.imageloader.AdImageLoader
import app.ad.sdk.base.imageloader.DefaultImageLoader
import ad.listener.AdManagerListener
import cn.briletia.core.config.DispatchType
import java.util.HashMap

/**
 * 广告配置类，用于管理广告SDK的各种配置参数
 */
object AdConfig2 {
    // SDK调试模式开关
    var isDebug = false
        private set
    var allAdListener: AdManagerListener? = null
    /**
     * Holds the caller's map as given, not a copy, so later changes to that map show through
     * adIdMap.
     */
    var adIdMap: Map<String, String> = mutableMapOf<String, String>()
        private set
    var imageLoader: AdImageLoader? = DefaultImageLoader()
        private set
    /**
     * The 5000 default lies inside the range that setMaxFetchDelay enforces, but it is assigned
     * directly, not through that clamp.
     */
    var maxFetchDelay: Long = 5000
        private set
    /**
     * Starts as Random and can be reassigned by any caller, since it has no private setter.
     */
    var dispatchType: DispatchType = DispatchType.Random
    /**
     * Dispatch types by ad type (ad_splash, ...), over dispatchType.
     */
    var dispatchTypeMap: HashMap<String, DispatchType> = HashMap()
    /**
     * Empty until set.
     */
    var appstore: String = ""

    /**
     * A null here means unset; the stored View stays referenced by this singleton until it is
     * replaced or set to null.
     */
    object SplashConfig {
        var splashView: View? = null
            private set
        var width: Int? = null
            private set
        var height: Int? = null
            private set

        fun setSplashView(splashView: View?) {
            SplashConfig.splashView = splashView
        }

        fun setWidth(width: Int?) {
            SplashConfig.width = width
        }

        fun setHeight(height: Int?) {
            SplashConfig.height = height
        }
    }

    object BannerConfig {
        var height: Int? = null
            private set
        var width: Int? = null
            private set

        fun setWidth(width: Int?) {
            BannerConfig.width = width
        }

        fun setHeight(height: Int?) {
            BannerConfig.height = height
        }
    }

    object InterConfig {
        var height: Int? = null
            private set
        var width: Int? = null
            private set

        fun setWidth(width: Int?) {
            InterConfig.width = width
        }

        fun setHeight(height: Int?) {
            InterConfig.height = height
        }
    }

    object TimeoutConfig {
        /**
         * Unlike fetchTimeout and showTimeout, this always has a value, 30_000 by default, so
         * readers never see it unset.
         */
        var timeout: Int = 30_000
            private set
        var fetchTimeout: Int? = null
            private set
        var showTimeout: Int? = null
            private set

        fun setTimeout(timeout: Int) {
            TimeoutConfig.timeout = timeout
        }

        fun setFetchTimeout(fetchTimeout: Int?) {
            TimeoutConfig.fetchTimeout = fetchTimeout
        }

        fun setShowTimeout(showTimeout: Int?) {
            TimeoutConfig.showTimeout = showTimeout
        }

    }

    fun setAdIdMap(adIdMap: Map<String, String>) {
        AdConfig2.adIdMap = adIdMap
    }

    /**
     * Accepts only a non-null loader, so together with the non-null default, imageLoader never
     * becomes null through the shown code.
     */
    fun setCustomImageLoader(imageLoader: AdImageLoader) {
        AdConfig2.imageLoader = imageLoader
    }

    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    /**
     * For example, 1000 is stored as 3000, 20000 as 10000, and 7000 is kept as is.
     */
    fun setMaxFetchDelay(ms: Long) {
        // 限制在3000ms和10000ms之间
        maxFetchDelay = ms.coerceIn(3_000, 10_000)
    }

}
