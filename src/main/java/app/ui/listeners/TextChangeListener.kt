/*
 * Stores up to three optional lambdas, each replaceable through its setter at any time, and
 * forwards every TextWatcher callback to the matching lambda; callbacks whose lambda is unset are
 * skipped by the safe calls.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher

/**
 * Forwards TextWatcher events to the registered lambdas.
 */
class TextChangeListener : TextWatcher {

    private var beforeListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun setBeforeListener(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        beforeListener = listener
    }

    private var onChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun setOnChangedListener(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        onChangedListener = listener
    }

    private var afterListener: ((Editable?) -> Unit)? = null

    fun setAfterListener(listener: (Editable?) -> Unit) {
        afterListener = listener
    }


    override fun afterTextChanged(s: Editable?) {
        afterListener?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Arguments follow TextWatcher order: count characters from start are about to be replaced
        // by after new ones.
        beforeListener?.invoke(s, start, count, after)
    }

    /**
     * The lambda's third argument is before, the number of old characters at start that count new
     * characters replaced.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onChangedListener?.invoke(s, start, before, count)
    }
}
