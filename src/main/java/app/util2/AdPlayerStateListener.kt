/*
 * Pauses and resumes the ad player as window focus and attachment change, setting play_type to 2
 * when it resumes. A player in state 5 is released whenever focus is lost or the view is detached.
 */
package app.util2

import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.player.VideoView
import kotlin.jvm.internal.Ref

class AdPlayerStateListener(
    private val player: VideoView<*>,
    private val ad: NebulaeAd,
    private val wasPlaying: Ref.BooleanRef
) : VideoView.OnLifeChangeListener {
    override fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Focus regain resumes only if the skip recorded that the player was playing and the
            // player's current state is 4.
            if (wasPlaying.element && player.getCurrentPlayState() == 4
            ) { //恢复播放
                ad.play_type = 2
                player.resume()
            }
        } else {
            if (player.isPlaying()) {
                player.pause()
            }
            if (player.getCurrentPlayState() == 5) {
                player.release()
            }
        }
    }

    override fun onAttachedToWindow() {
        // Reattaching resumes in every state except 5 and 0, and unlike focus regain it does not
        // check wasPlaying.
        if (player.getCurrentPlayState() == 5 || player.getCurrentPlayState() == 0) {
            return
        }
        ad.play_type = 2
        player.resume()
    }

    override fun onDetachedFromWindow() {
        if (player.isPlaying()) {
            player.pause()
        }
        if (player.getCurrentPlayState() == 5) {
            player.release()
        }
    }
}
