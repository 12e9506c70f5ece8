/*
 * Gives every AnimationListener callback an empty body, so subclasses of this open class override
 * only the callbacks they need.
 */
package app.ad.dialog

import android.view.animation.Animation

/**
 * 默认的动画listener, 所有回调方法都是空实现.
 */
internal open class NoopAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
