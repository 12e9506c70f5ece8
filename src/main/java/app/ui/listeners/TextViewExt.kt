package app.ui.listeners

import android.widget.TextView

/** Configures a TextChangeListener through [watcher] and adds it to this TextView. */
fun TextView.bindTextWatcher(watcher: (watcher: TextChangeListener) -> Unit) {
    val textWatcher = TextChangeListener().also(watcher)
    // Watchers add up; binding twice on the same TextView calls both, and none is removed here.
    addTextChangedListener(textWatcher)
}
