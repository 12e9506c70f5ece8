package cn.briletia.core.nebulae.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.ad.dialog.point.TouchPointsProvider

/**
 * An ad image that keeps where it was last touched, on the screen and within itself, for the
 * click reports.
 */
open class CoordinateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs), TouchPointsProvider {
    /**
     * The raw points are screen coordinates; the Ad points are relative to this view.
     */
    private val down = Point()
    private val up = Point()
    private val downAd = Point()
    private val upAd = Point()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only down and up are kept; moves and cancels leave the last points as they were.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                down.set(event.rawX.toInt(), event.rawY.toInt())
                downAd.set(event.x.toInt(), event.y.toInt())
            }
            MotionEvent.ACTION_UP -> {
                up.set(event.rawX.toInt(), event.rawY.toInt())
                upAd.set(event.x.toInt(), event.y.toInt())
            }
        }
        // The super call still runs, so the click listener keeps working.
        return super.onTouchEvent(event)
    }

    /**
     * Returns the live Point, which later touches change in place.
     */
    override fun getDownPoint() = down

    override fun getUpPoint() = up

    override fun getDownAdPoint() = downAd

    override fun getUpAdPoint() = upAd
}
