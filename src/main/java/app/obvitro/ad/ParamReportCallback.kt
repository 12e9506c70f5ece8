/*
 * Logs whether an ad report request got a response, under dspreportsuccess or dspreportfailed with
 * the report name.
 */
package app.obvitro.ad

import app.file.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/*OkHTTP 成功失败回调，记录广告上报的结果*/
class ParamReportCallback(val reportName: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogUtils.debugWithSource("dspreportfailed", reportName)
    }

    override fun onResponse(call: Call, response: Response) {
        LogUtils.debugWithSource("dspreportsuccess", reportName)
        // The body is never read; closing it releases the connection.
        response.close()
    }
}
