package f.c.a.a.web

import app.ui.callback.JsInvoker

class JsCallAdapter : JsInvoker {
    val delegate: WebViewDelegate

    constructor(delegate: WebViewDelegate) : super() {
        this.delegate = delegate
    }

    /**
     * Passes each call to page JavaScript, with the method name and params unchanged.
     */
    override fun callJs(method: String, vararg params: Any) {
        delegate.callJs(method, *params)
    }


}
