/*
 * Two basic video ad states, loaded and shown, shared by the rewarded listener.
 */
package ad.platform.callback.video.state

interface VideoAdStateListener {
    /**
     * 激励视频广告加载成功回调
     */
    fun onAdLoaded()

    /**
     * 激励视频广告展示
     */
    fun onAdShow()
}
