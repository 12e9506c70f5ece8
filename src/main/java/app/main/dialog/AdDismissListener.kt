/*
 * Dismisses an AdDialog once its animation ends, posting the dismissal to the dialog's content
 * container so it runs on a later pass rather than inside the animation callback.
 */
package app.main.dialog

import android.view.animation.Animation
import android.widget.RelativeLayout

import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.ui.main.dialog.AdDialog

import app.util.AnimationEndListenerBase

class AdDismissListener(private val dialog: AdDialog) : AnimationEndListenerBase() {

    override fun onAnimationEnd(animation: Animation) {
        dialog.requireView().findViewById<RelativeLayout>(R.id.content_container).post {
            dialog.dismissAllowingStateLoss()
        }
    }
}
