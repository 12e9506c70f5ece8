/*
 * Load, show, video-cached, click, close and video-complete callbacks over BaseListener, each an
 * empty default.
 */
package ad.listener

/**
 * A class implementing this together with RewardListener must override shared methods such as
 * onAdShow itself.
 */
interface InterListener : BaseListener {

    /**
     * 广告加载成功
     */
    fun onAdLoaded(providerType: String) {
    }

    /**
     * 广告曝光
     */
    fun onAdShow(providerType: String) {
    }

    /**
     * 视频缓存成功
     */
    fun onAdVideoCached(providerType: String) {
    }

    /**
     * 广告点击回调
     */
    fun onAdClicked(providerType: String) {
    }

    /**
     * 广告关闭
     */
    fun onAdClose(providerType: String) {
    }

    /**
     * 视频播放结束
     */
    fun onAdVideoComplete(providerType: String) {
    }

}
