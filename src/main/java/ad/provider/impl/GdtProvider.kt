package ad.provider.impl

import ad.listener.NativeAdListener
import com.qq.e.ads.cfg.DownAPPConfirmPolicy

/**
 * The GDT provider, registered by GdtSdkManager. Its settings live in singleton objects, so a
 * change affects all later ad requests.
 */
open class GdtProvider : SplashProvider() {
    object TimeSetting {
        /**
         * This is read from the registry when TimeSetting is first touched.
         */
        var timeoutMillis = ad.registry.AdConfig2.maxFetchDelay  //超时毫秒数
    }

    object SplashConfig {
        var preloadEnabled = false //是否开启预拉
        var enabled = true  //默认显示开屏信息
        var timeoutSeconds: Int = 1  //应用自定义倒计时容错时间
        var splashDuration = 0  //开屏显示时长
        var skipSeconds = 0 //最少开屏时长 默认 0秒
        /**
         * This decides whether a GDT download asks the user first.
         */
        var downloadPolicy = DownAPPConfirmPolicy.Default
        /**
         * Width is seeded from the registry height and falls back to -1 when that is null; the
         * default of -2 for height follows the same pattern.
         */
        var preferredWidth =
            ad.registry.AdConfig2.InterConfig.height ?: -1 // 定制的广告宽高（仅供参考，按实际返回为准），仅Banner和插屏有效
        var preferredHeight = ad.registry.AdConfig2.InterConfig.width ?: -2
        /**
         * Calling with no arguments restores the -1 and -2 defaults.
         */
        fun setSize(preferredWidth: Int = -1, preferredHeight: Int = -2) {
            this.preferredWidth = preferredWidth
            this.preferredHeight = preferredHeight
        }
    }

    object InterstitialConfig {
        var autoPlayMuted = true  //自然播放静音情况
        /**
         * The meaning of the number is set by GDT.
         */
        var autoPlayPolicy = 1   //自动播放策略
        var videoDurationMax = 0   //视频时长
        var videoDurationMin = 0
    }

    object ExtraConfig {
        var enabled = true  //是否需要获取对方应用的真实下载错误, 向广告平台回传下载详细错误信息
        var extra: Any? = null  // 拉取广告扩容字段，透传给广告平台
    }

    companion object {
        /** The listener of the latest feed request, for the renderer's video and download events. */
        fun getNativeAdListener(): NativeAdListener = NativeExpressProvider.nativeListener
    }

    object IntSetting {
        /**
         * Read once, when IntSetting is first touched; later registry changes are not picked up.
         */
        var count: Int = ad.registry.AdConfig2.TimeoutConfig.timeout
    }

}
