package ad.registry

/**
 * 广告类型
 */
object AdType {

    /**
     * 开屏
     */
    const val SPLASH = "ad_splash"


    /**
     * 横幅
     */
    const val BANNER = "ad_banner"

    /**
     * 插屏
     */
    const val INTER = "ad_inter"

    /**
     * 信息流
     */
    const val NATIVE_EXPRESS = "ad_native_express"

    /**
     * 激励视频
     */
    const val REWARD = "ad_reward"
}
