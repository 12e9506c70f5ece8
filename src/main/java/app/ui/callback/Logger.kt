package app.ui.callback

interface Logger {
    /**
     * args arrives as an array and may be empty.
     */
    fun log(content: String, vararg args: Any)
}
