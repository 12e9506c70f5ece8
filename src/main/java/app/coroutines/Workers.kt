/*
 * Launch helpers on AppScope: runIO always dispatches to IO, and runOnMainThread uses
 * Main.immediate, so it does not re-post when already on the main thread.
 */
package app.coroutines

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun runBackground(runnable: Runnable) {
    // Off the main thread the runnable runs in the caller; only calls from the main thread are
    // dispatched to Default.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        runnable.run()
    } else {
        AppScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }
}

fun runIO(runnable: Runnable) {
    AppScope.launch(Dispatchers.IO) {
        runnable.run()
    }
}

fun runOnMainThread(runnable: Runnable) {
    AppScope.launch {
        runnable.run()
    }
}
