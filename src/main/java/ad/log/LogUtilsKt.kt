/*
 * Logging wrappers that pass the message to the matching Logger level, with logTrace going to
 * verbose. When AdConfig2.isDebug is not set, the message is dropped.
 */
package ad.log

import ad.registry.AdConfig2
import app.util2.Logger

fun logDebug(msg: String, tag: String = "") {
    if (AdConfig2.isDebug) {
        Logger.debug(msg)
    }
}


fun logInfo(msg: String, tag: String = "") {
    if (AdConfig2.isDebug) {
        Logger.info(msg)
    }
}


fun logWarn(msg: String, tag: String = "") {
    if (AdConfig2.isDebug) {
        Logger.warn(msg)
    }
}



fun logError(msg: String, tag: String = "") {
    if (AdConfig2.isDebug) {
        Logger.error(msg)
    }
}


fun logTrace(msg: String, tag: String = "") {
    if (AdConfig2.isDebug) {
        Logger.verbose(msg)
    }
}
