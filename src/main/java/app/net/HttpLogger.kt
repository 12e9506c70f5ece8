/*
 * Forwards each OkHttp logging line to the app's debug logger under the OKHttp tag; if an
 * UnsupportedEncodingException is thrown, it prints the stack trace and logs the line once more.
 */
package app.net

import app.file.LogUtils
import java.io.UnsupportedEncodingException
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger: HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        try {
            LogUtils.debugWithSource("OKHttp", message)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            LogUtils.debugWithSource("OKHttp", message)
        }
    }
}
