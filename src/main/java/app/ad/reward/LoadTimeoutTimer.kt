/*
 * Counts down millisInFuture in one-second ticks and, when it finishes, reports "请求超时" as no ad to
 * the helper's current listener, marks the helper expired and cancels its timeout.
 */
package app.ad.reward

import android.os.CountDownTimer
import ad.log.logError
import ad.log.logWarn

/**
 * 如果超过 millisInFuture 的时间没有返回广告
 * 直接处理没有广告的情况
 */
internal class LoadTimeoutTimer(val helper: BaseAdHelper, millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
    override fun onFinish() {
        logError("倒计时结束")
        logWarn("请求超时")
        helper.currentListener?.onNoAd("请求超时")
        helper.setExpired(true)
        helper.cancelTimeout()
    }

    override fun onTick(millisUntilFinished: Long) {
    }

}
