package ad.h5

import app.util2.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Only logs the outcome under the tag, closing the reply. Any HTTP reply, whatever its status, is
 * logged as success.
 */
class DspClickReportCallback(private val tag: String) : Callback{
    override fun onFailure(call: Call, e: IOException) {
        // This is reached only when no reply arrived, for example a network failure.
        Logger.debugTagged("dspreportfailed", tag)
    }

    override fun onResponse(call: Call, response: Response) {
        Logger.debugTagged("dspreportsuccess", tag)
        // The body is never read; closing releases the connection.
        response.close()
    }
}
