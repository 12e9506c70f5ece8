/*
 * Handles the ad control view's callbacks for one player and ad; only the skip click acts, while
 * state changes are ignored.
 */
package app.home.adapter2

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.core.view.video.AdControlView

import app.obvitro.ad.ObviTroAdHelper
import app.obvitro.ad.AdPlayerUtils
import app.file.check.hide

import xyz.doikki.videoplayer.player.VideoView

class AdPlaybackListener(
    private val controlView: AdControlView,
    private val videoView: VideoView,
    private val obviTroAd: ObviTroAd
) : AdControlView.ControlListener {

    override fun onSkipClicked() {
        controlView.hide()
        // A player that isn't playing gets only its controls hidden, with no pause report.
        if (videoView.isPlaying) {
            videoView.pause()
            AdPlayerUtils.closePlayer(videoView)
            ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_PAUSE)
        }
    }

    override fun onStateChanged(playState: Int) {}
}
