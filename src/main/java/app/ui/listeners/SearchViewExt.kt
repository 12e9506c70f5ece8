package app.ui.listeners

import androidx.appcompat.widget.SearchView

/** Configures a SearchQueryListener through [listener] and attaches it to this SearchView. */
fun SearchView.bindQueryListener(listener: (SearchQueryListener) -> Unit) {
    // The lambda configures the listener before it is attached, so no event can reach an
    // unconfigured listener.
    val searchQueryListener = SearchQueryListener().also(listener)
    // This replaces any query listener already set on this SearchView.
    setOnQueryTextListener(searchQueryListener)
}
