package cn.raldelio.model.vehiclesmart.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Lays a screen out under a transparent status bar. */
object StatusBarHelper {
    fun setup(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        // The layout flags let content draw behind the transparent bar while the insets stay
        // stable.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
