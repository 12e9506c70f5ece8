/*
 * Sends runnables through AppCoroutineScope. runBackground runs them inline when off the main
 * looper and otherwise on Dispatchers.Default. runIO always uses Dispatchers.IO, and
 * runOnMainThread uses the scope's own context.
 */
package ad.log

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun runBackground(runnable:Runnable){
    if (Looper.myLooper()!=Looper.getMainLooper()){
        runnable.run()
    }else{
        AppCoroutineScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }
}
fun runIO(runnable:Runnable){
    AppCoroutineScope.launch(Dispatchers.IO) {
        runnable.run()
    }
}

fun runOnMainThread(runnable:Runnable){
    AppCoroutineScope.launch {
        runnable.run()
    }
}
