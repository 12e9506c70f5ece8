package app.ad.reward

import android.os.CountDownTimer
import ad.log.logError
import ad.log.logWarn

/**
 * 如果超过 1 秒的时间没有返回广告
 * 直接处理没有广告的情况
 */
class FetchTimeoutTimer(private val helper: BaseAdHelper) :
    CountDownTimer(1000L, 1000L) {
    override fun onFinish() {
        logError("倒计时结束")
        logWarn("请求超时")
        // Marks the request cancelled before onTimeout, so a config that arrives later is ignored
        // by isTimedOut.
        helper.setExpired(true)
        helper.onTimeout()
        // Stops the load timer too, so it cannot also end this request through onNoAd.
        helper.cancelTimeout()
    }

    override fun onTick(millisUntilFinished: Long) {
        // With a 1000 ms interval over 1000 ms, this ticks at most once.
        logWarn(millisUntilFinished.toString())
    }

}
