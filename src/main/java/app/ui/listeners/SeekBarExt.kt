package app.ui.listeners

import android.widget.SeekBar

/** Sets a listener that reports progress changes to [action]. */
fun SeekBar.bindProgressListener(action: (progress: Int, fromUser: Boolean) -> Unit) {
    // A SeekBar holds one change listener, so this replaces any previous one.
    setOnSeekBarChangeListener(SeekBarListener(action))
}
