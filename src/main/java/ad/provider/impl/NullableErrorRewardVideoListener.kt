/*
 * Turns the reward-video SDK callbacks into report calls on the owning RewardVideoProvider, each
 * tagged with the provider type and the caller's RewardListener. onError accepts a null AdError
 * and then reports a null code and message. Close and error both clear provider.rewardVideoAd, so
 * showRewardVideo returns false until the next load.
 */
package ad.provider.impl

import ad.listener.RewardListener
import ad.download.DownloadConfirmHelper
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

internal class NullableErrorRewardVideoListener(
        private val provider: RewardVideoProvider,
        private val providerType: String,
        private val listener: RewardListener,
        private val alias: String,
) : RewardVideoADListener {

    override fun onADClick() {
        provider.reportClick(providerType, listener)
    }

    override fun onADClose() {
        provider.reportClose(providerType, listener)
        provider.rewardVideoAd = null
    }

    override fun onADExpose() {
        provider.reportExpose(providerType, listener)
    }

    override fun onADLoad() {
        // Null once close or error has cleared the instance; then no download-confirm listener is
        // attached, but the load is still reported.
        provider.rewardVideoAd?.setDownloadConfirmListener(
                DownloadConfirmHelper.createListener(listener)
        )
        provider.reportLoad(providerType, alias, listener)
    }

    override fun onADShow() {
        provider.reportShow(providerType, listener)
    }

    override fun onError(adError: AdError?) {
        provider.reportError(providerType, alias, listener, adError?.errorCode, adError?.errorMsg)
        provider.rewardVideoAd = null
    }

    override fun onReward(map: MutableMap<String, Any>?) {
        if (map != null) {
            // A map without transId stores null here, replacing any earlier value.
            GdtProvider.ExtraConfig.extra = map["transId"]
        }
        provider.reportReward(providerType, listener)
    }

    override fun onVideoCached() {
        provider.reportVideoCached(providerType, listener)
    }

    override fun onVideoComplete() {
        provider.reportVideoComplete(providerType, listener)
    }
}
