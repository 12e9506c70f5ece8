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
    private var debug = false
    private var allAdListener: AdManagerListener? = null
    /**
     * Holds the caller's map as given, not a copy, so later changes to that map show through
     * getAdIdMap.
     */
    private var adIdMap: Map<String, String> = mutableMapOf<String, String>()
    private var imageLoader: AdImageLoader? = DefaultImageLoader()
    /**
     * Default 5000 lies inside the 3000 to 10000 range that setMaxFetchDelay enforces; the clamp
     * applies only through the setter.
     */
    private var maxFetchDelay: Long = 5000
    private var dispatchType: DispatchType = DispatchType.Random
    /**
     * Returned and replaced by reference; edits through getDispatchTypeMap change the shared
     * configuration.
     */
    private var dispatchTypeMap: HashMap<String, DispatchType> = HashMap()
    /**
     * Empty until setAppstore is called.
     */
    private var appstore: String = ""

    /**
     * Null width, height or view means the value was never set; callers must handle null.
     */
    object SplashConfig {
        private var splashView: View? = null
        private var width: Int? = null
        private var height: Int? = null

        fun setSplashView(splashView: View?) {
            SplashConfig.splashView = splashView
        }

        fun getSplashView(): View? {
            return splashView
        }

        fun setWidth(width: Int?) {
            SplashConfig.width = width
        }

        fun getWidth(): Int? {
            return width
        }

        fun getHeight(): Int? {
            return height
        }

        fun setHeight(height: Int?) {
            SplashConfig.height = height
        }
    }

    object BannerConfig {
        private var height: Int? = null
        private var width: Int? = null

        fun getWidth(): Int? {
            return width
        }

        fun setWidth(width: Int?) {
            BannerConfig.width = width
        }

        fun getHeight(): Int? {
            return height
        }

        fun setHeight(height: Int?) {
            BannerConfig.height = height
        }
    }

    object InterConfig {
        private var height: Int? = null
        private var width: Int? = null

        fun getWidth(): Int? {
            return width
        }

        fun setWidth(width: Int?) {
            InterConfig.width = width
        }

        fun getHeight(): Int? {
            return height
        }

        fun setHeight(height: Int?) {
            InterConfig.height = height
        }
    }

    object TimeoutConfig {
        /**
         * General timeout, defaulting to 30000 ms; fetchTimeout and showTimeout stay null until
         * set.
         */
        private var timeout: Int = 30_000
        private var fetchTimeout: Int? = null
        private var showTimeout: Int? = null

        fun setTimeout(timeout: Int) {
            TimeoutConfig.timeout = timeout
        }

        fun getTimeout(): Int {
            return timeout
        }

        fun getShowTimeout(): Int? {
            return showTimeout
        }

        fun getFetchTimeout(): Int? {
            return fetchTimeout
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

    fun getDispatchType(): DispatchType {
        return dispatchType
    }

    fun getAdIdMap(): Map<String, String> {
        return adIdMap
    }

    fun getAppstore(): String {
        return appstore
    }

    fun getDispatchTypeMap(): HashMap<String, DispatchType> {
        return dispatchTypeMap
    }

    fun getImageLoader(): AdImageLoader? {
        return imageLoader
    }

    fun getMaxFetchDelay(): Long {
        return maxFetchDelay
    }

    /**
     * Replaces the DefaultImageLoader created at startup; null cannot be passed here.
     */
    fun setCustomImageLoader(imageLoader: AdImageLoader) {
        AdConfig2.imageLoader = imageLoader
    }

    fun setDebug(debug: Boolean) {
        AdConfig2.debug = debug
    }

    /**
     * Values outside the range are clamped rather than rejected: 1000 becomes 3000 and 20000
     * becomes 10000.
     */
    fun setMaxFetchDelay(ms: Long) {
        // 限制在3000ms和10000ms之间
        maxFetchDelay = ms.coerceIn(3_000, 10_000)
    }

    fun getAllAdListener(): AdManagerListener? {
        return allAdListener
    }

    fun setAllAdListener(listener: AdManagerListener?) {
        allAdListener = listener
    }

    fun setDispatchType(dispatchType: DispatchType) {
        AdConfig2.dispatchType = dispatchType
    }

    fun setDispatchTypeMap(dispatchTypeMap: HashMap<String, DispatchType>) {
        AdConfig2.dispatchTypeMap = dispatchTypeMap
    }

    fun setAppstore(str: String) {
        appstore = str
    }

    // 判断是否为调试模式
    fun isDebug(): Boolean = debug

}
