/*
 * Reward callbacks over BaseListener: load, cache, expose, show, click, reward verification, skip,
 * close, video completion and download or install progress, all empty defaults.
 */
package ad.listener

interface RewardListener : BaseListener {

    /**
     * 广告加载成功
     */
    fun onAdLoaded(providerType: String) {
    }

    /**
     * 视频缓存成功
     */
    fun onAdVideoCached(providerType: String) {
    }

    /**
     * 广告曝光
     */
    fun onAdExpose(providerType: String) {
    }

    /**
     * 广告点击回调
     */
    fun onAdClicked(providerType: String) {
    }
    
    /**
     * 广告展示
     */
    fun onAdShow(providerType: String) {
    }

    /**
     * 广告激励兑换
     */
    fun onAdRewardVerify(providerType: String) {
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


    fun onAdStartLoad(providerType: String) {
    }

    fun onAdSkipped(providerType: String) {
    }

    /**
     * Separate from BaseListener's onStartDownload, so overriding one leaves the other empty.
     */
    fun onDownloadStarted(providerType: String) {
    }

    fun onDownloadFinished(providerType: String) {
    }

    fun onDownloadFailed(providerType: String) {
    }

    /**
     * Distinct from BaseListener's onStartInstall, which stays empty unless overridden as well.
     */
    fun onInstalled(providerType: String) {
    }
}
