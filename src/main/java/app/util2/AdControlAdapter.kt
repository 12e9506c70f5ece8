/*
 * Links the ad control view's skip and state callbacks to the AdPlayListener and to progress
 * reports: code 8 for a skip, code 7 for an end.
 */
package app.util2

import ad.h5.NebulaeAdHelper
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.AdControlView
import cn.briletia.core.view.video.player.VideoView
import kotlin.jvm.internal.Ref

class AdControlAdapter(
    private val listener: AdPlayHelper.AdPlayListener,
    private val adControlView: AdControlView,
    private val wasPlaying: Ref.BooleanRef,
    private val player: VideoView<*>,
    private val ad: NebulaeAd
) : AdControlView.ControlListener {
    override fun onSkipClicked() { //设置跳过
        listener.onAdSkip()
        adControlView.skip()
        // Writes the shared wasPlaying flag, which AdPlayerStateListener reads when focus returns
        // to decide whether to resume.
        wasPlaying.element = player.isPlaying()
        NebulaeAdHelper.reportVideoProgress(ad, 8)
    }

    override fun onStateChanged(playState: Int) {
        // Any state other than 1 counts as the end: the listener is told, code 7 is reported and
        // the player is released.
        if (playState != 1) { //结束
            listener.onAdEnd()
            NebulaeAdHelper.reportVideoProgress(ad, 7)
            player.release()
        }
    }
}
