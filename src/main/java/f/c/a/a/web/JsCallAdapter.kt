package f.c.a.a.web

import app.ui.callback.Logger

class JsCallAdapter : Logger {
    val delegate: WebViewDelegate

    constructor(delegate: WebViewDelegate) : super() {
        this.delegate = delegate
    }

    /**
     * Passes each Logger call to page JavaScript, with the method name and params unchanged.
     */
    override fun log(method: String, vararg params: Any) {
        delegate.callJs(method, *params)
    }


}
