package f.a.b.b.h.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import app.coroutines.AppScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows at most one toast at a time on the main thread. While one is on screen, later calls only
 * change its text. A coroutine clears the reference after the toast's expected lifetime, so the
 * next call builds a new one.
 */
object ToastHelper {
    private const val SHORT_DURATION = 2000L
    private const val LONG_DURATION = 3500L
    private var toast: Toast? = null
    @MainThread
    fun showToast(context: Context, content: String) {
        showToast(context,content,Toast.LENGTH_SHORT)
    }
    @MainThread
    fun showToast(context: Context, content: String, duration: Int) {
        if (toast == null) {
            toast = Toast.makeText(context, content, duration)
            toast!!.show()
            AppScope.launch {
                //提示消失后不再复用该实例
                when (duration) {
                    Toast.LENGTH_LONG -> delay(LONG_DURATION)
                    Toast.LENGTH_SHORT -> delay(SHORT_DURATION)
                }
                toast = null
            }
        } else {
            // The visible toast keeps its first duration; its text changes but its clear-out timer
            // is not restarted.
            toast!!.setText(content)
        }

    }
}
