package app.file.check

import androidx.lifecycle.MutableLiveData
import java.util.ArrayList

inline fun <reified T> MutableLiveData<ArrayList<T>>.addItems(items: ArrayList<T>) {
    val oldValue = value
    if (oldValue != null) {
        // The existing list is changed in place, so observers that kept the old reference see the
        // new items before the posted value arrives.
        oldValue.addAll(items)
        postValue(oldValue)
    } else {
        postValue(items)
    }
}
