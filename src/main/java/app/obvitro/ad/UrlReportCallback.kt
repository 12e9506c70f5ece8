package app.obvitro.ad

import app.file.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Only the outcome is logged and the response closed; any HTTP response counts as success,
 * whatever its status.
 */
class UrlReportCallback(val reportName: String, ) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        LogUtils.debugWithSource("dspreportfailed", reportName)
    }

    override fun onResponse(call: Call, response: Response) {
        LogUtils.debugWithSource("dspreportsuccess", reportName)
        response.close()
    }
}
