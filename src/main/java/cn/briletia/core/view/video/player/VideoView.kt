package cn.briletia.core.view.video.player

import android.content.Context
import android.util.AttributeSet
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * DKPlayer's video view that also tells a listener when it gains or loses window focus and when
 * it is attached or detached, so an ad's player can pause and resume with its page.
 */
open class VideoView<P : AbstractPlayer> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseVideoView<P>(context, attrs) {

    interface OnLifeChangeListener {
        fun onFocusChanged(hasFocus: Boolean)
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
    }

    open class SimpleOnStateChangeListener : BaseVideoView.SimpleOnStateChangeListener()

    /**
     * One listener only; a later setOnLifeChangeListener call replaces it.
     */
    private var lifeChangeListener: OnLifeChangeListener? = null

    fun setOnLifeChangeListener(listener: OnLifeChangeListener) {
        lifeChangeListener = listener
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Super runs first, so the base view has handled the change before the listener acts.
        super.onWindowFocusChanged(hasWindowFocus)
        lifeChangeListener?.onFocusChanged(hasWindowFocus)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifeChangeListener?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // The listener is told after the base view has detached, not before.
        super.onDetachedFromWindow()
        lifeChangeListener?.onDetachedFromWindow()
    }
}
