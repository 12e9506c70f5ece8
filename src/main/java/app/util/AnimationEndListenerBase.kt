package app.util

import android.view.animation.Animation

/** An animation listener that acts only when the animation ends. */
abstract class AnimationEndListenerBase : Animation.AnimationListener {
    /**
     * Subclasses implement only onAnimationEnd; start and repeat are ignored.
     */
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
