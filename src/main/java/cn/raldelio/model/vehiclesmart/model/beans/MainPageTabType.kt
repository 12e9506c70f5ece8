package cn.raldelio.model.vehiclesmart.model.beans

/** The main page's tab kinds, by the type value the app config gives each tab. */
enum class MainPageTabType(val value: Int) {
    /**
     * A TabInfo with no type (default 0) matches none of these, so fromValue gives WEB.
     */
    HOME(1), WEB(2), MINE(3);

    companion object {
        /** A type the app doesn't know shows its tab's target as a web page. */
        fun fromValue(value: Int): MainPageTabType = values().firstOrNull { it.value == value } ?: WEB
    }
}
