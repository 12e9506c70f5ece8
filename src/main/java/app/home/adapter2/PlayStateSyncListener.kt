/*
 * Mirrors the player's play and player state into its controller when playback completes, and
 * leaves the controller untouched for every other state.
 */
package app.home.adapter2

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class PlayStateSyncListener(
    private val controller: StandardVideoController,
    private val videoView: VideoView
) : BaseVideoView.SimpleOnStateChangeListener() {

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            controller.setPlayState(videoView.currentPlayState)
            controller.setPlayerState(videoView.currentPlayerState)
        }
    }
}
