/*
 * Holds optional change and submit lambdas set after construction; the SearchView calls the two
 * overrides, which forward the text only when the matching lambda is set.
 */
package app.ui.listeners

import androidx.appcompat.widget.SearchView

/**
 * Forwards SearchView query events to the registered lambdas.
 */
class SearchQueryListener : SearchView.OnQueryTextListener {

    private var changeListener: ((String?) -> Unit)? = null

    fun setChangeListener(listener: ((String?) -> Unit)) {
        changeListener = listener
    }

    private var submitListener: ((String?) -> Unit)? = null

    /**
     * Passing null clears the submit lambda, while the change setter accepts no null.
     */
    fun setSubmitListener(listener: ((String?) -> Unit)?) {
        submitListener = listener
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        changeListener?.invoke(newText)
        // Returning false reports the event as not consumed, so SearchView still runs its default
        // handling.
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        submitListener?.invoke(query)
        return false
    }
}
