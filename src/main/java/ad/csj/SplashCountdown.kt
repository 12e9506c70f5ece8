package ad.csj

import android.os.CountDownTimer
import app.ad.view.AdView
import kotlin.math.roundToInt

/**
 * Counts down 5 seconds in 1-second ticks, then shows the splash.
 */
internal class SplashCountdown(private val owner: BaseAdProvider, private val adView: AdView) : CountDownTimer(5000L, 1000) {
    override fun onFinish() {
        // Show the splash once the countdown ends, if a slot and listener are set
        if (owner.adSlotId != null && owner.splashListener != null) {
            // The stored view is cleared before showing so the finished countdown's view is not
            // reused.
            CsjProvider.SplashConfig.splashView = null
            owner.showSplash(owner.adSlotId!!, owner.splashListener!!)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Rounds the remaining time to whole seconds; for example 4,600 ms becomes 5, so the first
        // tick reads 5 and not 4.
        val progress = (millisUntilFinished.toFloat() / 1000F).roundToInt()
        adView.onProgress(progress)
    }

}
