/*
 * Full set of rewarded video events, adding close, reward, skip, completion and error to the load
 * and show states; RewardVideoCallbackAdapter turns each into a numbered state for a web page.
 */
package ad.platform.callback.video.reward

import ad.platform.callback.video.state.VideoAdStateListener

interface RewardVideoListener : VideoAdStateListener {

    /**
     * 广告关闭回调
     */
    fun onAdClosed()

    /**
     * 激励视频奖励验证通过回调
     */
    fun onRewardVerify()

    /**
     * 标记跳过视频回调
     */
    fun onSkippedVideo()

    /**
     * 视频完成回调
     */
    fun onVideoComplete()

    /**
     * 激励视频广告播放错误
     *
     */
    fun onVideoError()
}
