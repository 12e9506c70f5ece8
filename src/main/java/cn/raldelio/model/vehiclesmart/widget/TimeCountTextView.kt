/*
 * A text view that runs a countdown: startCount saves the current label, optionally disables
 * clicks and switches colour, then starts a CountDownTimer whose ticks overwrite the text with the
 * remaining seconds. DefaultTimer, an inner class, writes straight into this view, and its
 * onFinish re-enables it, restores the normal colour and label, and clears isRunning. The setters
 * only take effect on the next startCount. reset cancels the current timer and runs its finish
 * step at once.
 */
package cn.raldelio.model.vehiclesmart.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.briletia.gumpert.common.utils.StringUtils

/**
 * 计时控件
 *
 * @example
 *
 * <cn.raldelio.model.vehiclesmart.widget.TimeCountTextView
 * android:id="@+id/tv_obtain_license_number"
 * android:textColor="@color/colorPrimary"
 * android:layout_width="110dp"
 * android:layout_height="55dp"
 * android:layout_marginLeft="60dp"
 * android:gravity="center_vertical"
 * android:textSize="16sp"
    </cn.raldelio.model.vehiclesmart.widget.TimeCountTextView> *
 *
 */
class TimeCountTextView : AppCompatTextView {
    private var countDownTextColor: Int = 0
    private var normalTextColor: Int = 0
    /**
     * The two flags keep each colour from being applied until its setter has been called, so an
     * unset colour leaves the view's own colour untouched.
     */
    private var normalTextColorSet = false
    private var countDownTextColorSet = false
    private var originalText: String? = null

    var isRunning = false
        private set

    private var timer: CountDownTimer? = null
    private var countDownTip: String? = null

    /**
     * 倒计时总时间
     */
    private var countTotalTime = 60000
    /**
     * Tick spacing in milliseconds; with the default 60000 ms total, the countdown runs for sixty
     * seconds.
     */
    private val interval = 1000

    /**
     * 是否在倒计时过程中自动禁用点击
     */
    private var needAutoDisable = true

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : this(context, attrs) {

    }

    fun setCountDownTextColor(color: Int) {
        this.countDownTextColor = color
        countDownTextColorSet = true
    }

    fun setCountDownTip(countDownTip: String?) {
        this.countDownTip = countDownTip
    }

    fun setCountTotalTime(countTotalTime: Int) {
        this.countTotalTime = countTotalTime
    }

    fun setNeedAutoDisable(needAutoDisable: Boolean) {
        this.needAutoDisable = needAutoDisable
    }

    fun setNormalTextColor(color: Int) {
        this.normalTextColor = color
        normalTextColorSet = true
    }

    fun reset() {
        // Needs a prior startCount, since timer stays null until then.
        timer!!.cancel()
        timer!!.onFinish()
    }

    private inner class DefaultTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            if (needAutoDisable)
                isEnabled = true
            if (normalTextColorSet) {
                this@TimeCountTextView.setTextColor(normalTextColor)
            }
            text = originalText
            this@TimeCountTextView.isRunning = false
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are shown by integer division, so 59400 ms shows as "59s"; a non-blank
            // tip is used as a format pattern that receives the seconds as a string.
            val text =
                if (StringUtils.isBlank(countDownTip)) "${millisUntilFinished / 1000}s" else String.format(
                    countDownTip!!,
                    "${millisUntilFinished / 1000}"
                )
            this@TimeCountTextView.text = text
        }
    }

    @JvmOverloads
    fun startCount(timer: CountDownTimer? = DefaultTimer(countTotalTime.toLong(), interval.toLong())) {
        if (needAutoDisable)
            isEnabled = false
        // Stops any earlier timer so that two countdowns never write the text at once.
        this.timer?.cancel()

        // Saved before ticks replace it, so that onFinish can restore the label; a restart keeps
        // the label saved by the running countdown.
        if (!isRunning) originalText = text.toString()
        if (countDownTextColorSet) {
            this.setTextColor(countDownTextColor)
        }
        this.timer = timer

        this.timer!!.start()
        isRunning = true
    }

}
