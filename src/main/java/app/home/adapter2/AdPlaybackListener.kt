package app.home.adapter2

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.raldelio.model.vehiclesmart.widget.ad.AdControlView

import app.obvitro.ad.ObviTroAdHelper
import app.obvitro.ad.AdPlayerUtils

import xyz.doikki.videoplayer.player.VideoView

class AdPlaybackListener(
    private val controlView: AdControlView,
    private val videoView: VideoView<*>,
    private val obviTroAd: ObviTroAd
) : AdControlView.AdControlListener {

    override fun onSkipClicked() {
        controlView.hide()
        if (videoView.isPlaying) {
            videoView.pause()
            AdPlayerUtils.closePlayer(videoView)
            ObviTroAdHelper.reportVideoProgress(obviTroAd, 8)
        }
    }

    override fun onProgress(progress: Int) {}
}
