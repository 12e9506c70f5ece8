/*
 * Declares one callback that takes a method name and any number of arguments.
 */
package app.ui.callback

interface JsInvoker {
    fun callJs(method: String, vararg args: Any)
}
