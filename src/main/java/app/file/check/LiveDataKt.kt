package app.file.check

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.MutableLiveData
import java.util.ArrayList

inline fun <reified T> MutableLiveData<ArrayList<T>>.addItems(items: ArrayList<T>) {
    // Merged on the main thread, after any value posted before, so each call adds to the value the
    // last one set and observers, also on the main thread, never see the list change under them.
    ArchTaskExecutor.getInstance().postToMainThread {
        val oldValue = value
        if (oldValue != null) {
            oldValue.addAll(items)
            value = oldValue
        } else {
            value = items
        }
    }
}
