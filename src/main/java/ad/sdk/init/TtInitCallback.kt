/*
 * Logs the code and message of a failed TT SDK init; success does nothing.
 */
package ad.sdk.init

import ad.log.logInfo
import com.bykv.vk.openvk.TTVfSdk

class TtInitCallback:TTVfSdk.InitCallback {
    override fun fail(code: Int, msg: String?) {
        logInfo("code: $code   msg:$msg")
    }
    override fun success() {
    }
}
