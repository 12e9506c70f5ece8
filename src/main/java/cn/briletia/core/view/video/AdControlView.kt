package cn.briletia.core.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import cn.briletia.core.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

/**
 * The controls a video ad shows over its player (skip, detail, play and sound), added to the
 * player's controller; it hands the controller's progress ticks and the sound switch on.
 */
class AdControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IControlComponent {

    interface ControlListener {
        fun onSkipClicked()

        /** The ad stopped showing (it was skipped); playState is the player's state then. */
        fun onStateChanged(playState: Int)
    }

    private var controlWrapper: ControlWrapper? = null
    private var listener: ControlListener? = null
    private var progressListener: ((Int, Int) -> Unit)? = null
    private var volumeListener: ((Boolean) -> Unit)? = null
    /**
     * The last play state from the controller, 0 until the first change; skip() reports it.
     */
    private var playState = 0
    private val skipView: TextView
    private val detailView: TextView
    private val playView: TextView

    init {
        View.inflate(context, R.layout.nebulae_view_ad_control, this)
        skipView = findViewById(R.id.tv_skip)
        detailView = findViewById(R.id.tv_detail)
        playView = findViewById(R.id.tv_play)
        // The button only tells the listener; it does not pause the video as skip() does.
        skipView.setOnClickListener { listener?.onSkipClicked() }
        playView.setOnClickListener { controlWrapper?.togglePlay() }
        // true: the sound is now off
        findViewById<TextView>(R.id.tv_volume).setOnClickListener {
            // Before attach() there is no wrapper, and the button does nothing.
            val wrapper = controlWrapper ?: return@setOnClickListener
            wrapper.setMute(!wrapper.isMute)
            // Read back after setMute, so the listener gets the state actually applied.
            volumeListener?.invoke(wrapper.isMute)
        }
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    fun setSkipState(visibility: Int) {
        skipView.visibility = visibility
    }

    fun setDetailState(visibility: Int) {
        detailView.visibility = visibility
    }

    fun setPlayState(visibility: Int) {
        playView.visibility = visibility
    }

    fun setListener(listener: ControlListener) {
        this.listener = listener
    }

    /** Called with (duration, position) in milliseconds at each progress tick of the player. */
    fun setProgressListener(listener: (Int, Int) -> Unit) {
        progressListener = listener
    }

    fun setVolumeListener(listener: (Boolean) -> Unit) {
        volumeListener = listener
    }

    /** Stops the ad's video and tells the listener it ended. */
    fun skip() {
        // Pauses only; the player is not released here.
        controlWrapper?.pause()
        listener?.onStateChanged(playState)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    /**
     * Ignored, so the controller's show and hide leave these controls as they are.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
    }

    override fun onPlayStateChanged(playState: Int) {
        this.playState = playState
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    /**
     * The controller's ticks are passed straight on; nothing else is done with them here.
     */
    override fun setProgress(duration: Int, position: Int) {
        progressListener?.invoke(duration, position)
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }
}
