/*
 * Starts an ad on the given player. It adds an AdControlView to the controller and routes skip,
 * state, progress and volume callbacks into report codes. It then registers listeners for play
 * state and lifecycle, and only after that sets the URL and starts playback. AdControlAdapter and
 * AdPlayerStateListener share one Ref.BooleanRef as the wasPlaying flag.
 */
package app.util2

import android.content.Context
import android.view.View
import ad.h5.NebulaeAdHelper
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.AdControlView
import xyz.doikki.videocontroller.StandardVideoController
import cn.briletia.core.view.video.player.VideoView
import kotlin.jvm.internal.Ref

object AdPlayHelper {
    fun playAd(context: Context, player: VideoView<*>, mController: StandardVideoController,
               nebulaeAd: NebulaeAd, listener: AdPlayListener, tipGone:Boolean = false
    ) {
        // Each call adds a new AdControlView to the controller.
        val adController = AdControlView(context)
        mController.addControlComponent(adController)
        // tipGone hides the skip control.
        if(tipGone){
            adController.setSkipState(View.GONE)
        }
        //播放状态
        var wasPlaying = Ref.BooleanRef()
        //设置视频控制器
        adController.setDetailState(View.GONE)//设置详情按钮
        adController.setPlayState(View.GONE)//设置开始按钮
        adController.setListener(
            AdControlAdapter(
                listener,
                adController,
                wasPlaying,
                player,
                nebulaeAd
            )
        )
        // Progress callbacks drive the quarter-point reports; see onProgressUpdate for the
        // ranges.
        adController.setProgressListener { duration, position ->
            onProgressUpdate(nebulaeAd, duration, position)
        }
        adController.setVolumeListener { onVolume -> //音量关闭开启
            onVolumeChanged(nebulaeAd, onVolume)
        }
        //设置视频状态
        player.addOnStateChangeListener(AdPlayStateListener(listener, nebulaeAd, player))
///设置播放器状态
        player.setOnLifeChangeListener(
            AdPlayerStateListener(
                player,
                nebulaeAd,
                wasPlaying
            )
        )
//设置链接
        player.setUrl(nebulaeAd.video_url)
        // Marks a first play; lifecycle resumes set play_type to 2 and a replay sets it to 3.
        nebulaeAd.play_type = 1
//开始播放视频
        player.start()
    }



    /**
     * A quarter milestone fires on the first tick inside its quarter, as ticks seldom land on the
     * boundary itself; reportVideoProgress sends each milestone once. Example: duration 10000 gives
     * 2500, 5000 and 7500.
     */
    private fun onProgressUpdate(nebulaeAd: NebulaeAd, duration: Int, position: Int) {
        // The duration is stored on every tick.
        nebulaeAd.play_ms = duration
        // Position 0 resets the frame and start markers and reports code 0.
        if (position == 0) { //视频开始
            nebulaeAd.play_begin_time = 0
            nebulaeAd.play_last_frame = 0
            nebulaeAd.play_first_frame = 1
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 0)
        } else if (position >= duration / 4 && position < duration / 2) { //视频播放25%
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 1)
        } else if (position >= duration / 2 && position < duration / 4 * 3) { //视频播放50%
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 2)
        } else if (position >= duration / 4 * 3 && position < duration) { //视频播放75%
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 3)
        } else if (position != 0 && position >= duration) { //视频播放完毕
            // Setting is_replay here lets AdPlayStateListener report a replay on the next prepared
            // state.
            nebulaeAd.is_replay = true
            nebulaeAd.play_last_frame = 1
            nebulaeAd.play_end_time = 1
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 4)
        }
    }


    private fun onVolumeChanged(nebulaeAd: NebulaeAd, onVolume: Boolean) {
        // Volume on reports code 5; volume off reports code 6.
        if (onVolume) {
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 5)
        } else {
            NebulaeAdHelper.reportVideoProgress(nebulaeAd, 6)
        }
    }

    /**
     * onAdSkip comes from AdControlAdapter. onAdEnd can come from both AdControlAdapter and
     * AdPlayStateListener.
     */
    interface AdPlayListener {
        fun onAdSkip()
        fun onAdEnd()
    }
}
