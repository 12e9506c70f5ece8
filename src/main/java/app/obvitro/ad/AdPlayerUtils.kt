package app.obvitro.ad

import xyz.doikki.videoplayer.player.BaseVideoView

object AdPlayerUtils {
    /** Stops a video ad's player and frees it; the ad is not played again in that view. */
    fun closePlayer(videoView: BaseVideoView<*>) {
        videoView.release()
    }
}
