package ad.log

import ad.registry.AdConfig2
import app.util2.Logger

/**
 * tag is ignored. Output happens only when AdConfig2.isDebug is set.
 */
fun String.logDebug(tag:String="") {
    if (AdConfig2.isDebug) {
        Logger.debug(this)
    }
}


/**
 * Each of these wrappers calls a different Logger level than its name says: info goes to error,
 * warn to info, error to verbose and trace to warn.
 */
fun String.logInfo(tag:String=""){
    if (AdConfig2.isDebug) {
        Logger.error(this)
    }
}


fun String.logWarn(tag:String=""){
    if (AdConfig2.isDebug) {
        Logger.info(this)
    }
}



fun String.logError(tag:String=""){
    if (AdConfig2.isDebug) {
        Logger.verbose(this)
    }
}


fun String.logTrace(tag:String=""){
    if (AdConfig2.isDebug) {
        Logger.warn(this)
    }
}
