/*
 * Copies player state changes into the ad's fields: an error sets play_status to 2, prepared sets
 * it to 1 and pause sets it to 0. Completion calls onAdEnd.
 */
package app.util2

import ad.h5.NebulaeAdHelper
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.player.VideoView

class AdPlayStateListener(
    private val listener: AdPlayHelper.AdPlayListener,
    private val ad: NebulaeAd,
    private val player: VideoView<*>
) : VideoView.SimpleOnStateChangeListener() {
    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        when (playState) {
            -1 -> { //"Error"
                ad.play_status = 2
            }
            0 -> { //"Idle"
            }
            1 -> { //"PlayPrepared"
                ad.play_status = 1
                // When the player is prepared after an earlier play reached the end, and it is not
                // in state 5, play_type becomes 3 and code 10 is reported.
                if (ad.is_replay && player.getCurrentPlayState() != 5) { //重播
                    ad.play_type = 3
                    NebulaeAdHelper.reportVideoProgress(ad, 10)
                }
            }
            2 -> { //"Playing"
            }
            3 -> { //"Pause"
                ad.play_status = 0
            }
            5 -> { //"Complete"
                listener.onAdEnd()
            }
        }
    }

}
