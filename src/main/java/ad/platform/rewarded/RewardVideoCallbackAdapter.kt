/*
 * Turns each rewarded video event into a numeric state for one page: show 3, loaded 4, closed 5,
 * reward 6, complete 7, error 0 with code -1.
 */
package ad.platform.rewarded

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo
import ad.platform.callback.video.reward.RewardVideoListener

class RewardVideoCallbackAdapter(val owner: RewardVideoBridge, val pageId: Int) : RewardVideoListener {
    override fun onAdLoaded() {
        owner.sendState(pageId, 4)
    }

    override fun onAdClosed() {
        owner.sendState(pageId, 5)
    }

    override fun onAdShow() {
        owner.sendState(pageId, 3)
    }

    override fun onRewardVerify() {
        owner.sendState(pageId,6)
    }

    override fun onVideoComplete() {
        owner.sendState(pageId,7)
    }

    override fun onVideoError() {
        owner.sendState(pageId,0,SdkVideoAdStateErrorInfo(-1,"穿山甲视频播放错误"))
    }

    /**
     * A skip sends nothing to the page.
     */
    override fun onSkippedVideo() {
    }

}
