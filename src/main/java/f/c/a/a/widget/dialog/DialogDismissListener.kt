/*
 * When the animation ends, the AppAlertDialog is dismissed in a Runnable posted to its content
 * container, so the dismiss runs after this callback returns. dismissAllowingStateLoss does not
 * throw if the state was already saved.
 */
package f.c.a.a.widget.dialog

import android.view.animation.Animation
import android.widget.RelativeLayout

import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.widget.dialog.AppAlertDialog

import app.util.AnimationEndListenerBase

/**
 * 动画结束后移除dialog
 */


class DialogDismissListener(private val dialog: AppAlertDialog) : AnimationEndListenerBase() {

    override fun onAnimationEnd(animation: Animation) {
        val contentView: RelativeLayout = dialog.requireView().findViewById(R.id.content_container)
        contentView.post { dialog.dismissAllowingStateLoss() }
    }
}
