package app.ui.listeners

import android.widget.SeekBar

/**
 * Forwards SeekBar progress changes to [progressAction]; tracking events are ignored.
 */
class SeekBarListener(val progressAction: (progress: Int, fromUser: Boolean) -> Unit) :
    SeekBar.OnSeekBarChangeListener {
    /**
     * fromUser is false for progress set from code, which lets callers skip feedback loops.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressAction(progress, fromUser)
    }

    /**
     * Required by the interface; touch tracking needs no action here.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
