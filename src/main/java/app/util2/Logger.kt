/*
 * Forwards messages to android.util.Log at debug, info, warn, error and verbose levels, and drops
 * all of them while the shared enabled flag is false. Each level has a default-tag form, a tagged
 * form and an If form. The untagged and If forms delegate to the tagged one, and the flag is
 * checked at the end of that chain, just before Log is called.
 */
package app.util2

import ad.registry.AdConfig2
import android.util.Log

object Logger {

    /**
     * Read from AdConfig2.isDebug once, when the object is first initialized; afterwards only
     * setEnabled changes it.
     */
    private var enabled: Boolean = AdConfig2.isDebug

    /**
     * if this logger enabled.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        Logger.enabled = enabled
    }

    fun debug(logInfo: String) {
        debugTagged(TAG, logInfo)
    }

    fun debugTagged(tag: String, logInfo: String) {
        if (!enabled) {
            return
        }
        Log.d(tag, logInfo)
    }

    /**
     * Despite the parameter name, the message is logged only when ifNot is true, and every other
     * If method follows the same rule.
     */
    fun debugIf(logInfo: String, ifNot: Boolean) {
        if (ifNot) {
            debugTagged(TAG, logInfo)
        }
    }

    fun error(logInfo: String) {
        errorTagged(TAG, logInfo)
    }

    fun errorTagged(tag: String, logInfo: String) {
        errorWithThrowable(tag, logInfo, null)
    }

    fun errorIf(logInfo: String, ifNot: Boolean) {
        if (ifNot) {
            errorTagged(TAG, logInfo)
        }
    }

    fun errorWithThrowable(tag: String, logInfo: String, ex: Throwable?) {
        if (!enabled) {
            return
        }
        Log.e(tag, logInfo, ex)
    }

    fun info(logInfo: String) {
        infoTagged(TAG, logInfo)
    }

    fun infoTagged(tag: String, logInfo: String) {
        if (!enabled) {
            return
        }
        Log.i(tag, logInfo)
    }

    fun infoIf(logInfo: String, ifNot: Boolean) {
        if (ifNot) {
            infoTagged(TAG, logInfo)
        }
    }

    /**
     * TAG is a CharSequence, so logFromObject uses it unchanged as the tag and logs at debug
     * level.
     */
    fun logDefault(logInfo: String) {
        logFromObject(TAG, logInfo)
    }

    fun verboseTagged(tag: String, logInfo: String) {
        if (!enabled) {
            return
        }
        Log.v(tag, logInfo)
    }

    fun verboseIf(logInfo: String, ifNot: Boolean) {
        if (ifNot) {
            verboseTagged(TAG, logInfo)
        }
    }

    fun verbose(logInfo: String) {
        verboseTagged(TAG, logInfo)
    }

    fun warnTagged(tag: String, logInfo: String) {
        if (!enabled) {
            return
        }
        Log.w(tag, logInfo)
    }

    fun warnIf(logInfo: String, ifNot: Boolean) {
        if (ifNot) {
            warnTagged(TAG, logInfo)
        }
    }

    fun warn(logInfo: String) {
        warnTagged(TAG, logInfo)
    }

    /**
     * 打印信息
     *
     * @param obj     这个对象的类名会被打印
     * @param logInfo 日志
     */
    fun logFromObject(obj: Any?, logInfo: String) {
        if (!enabled) {
            return
        }
        val logTag: String
        if (obj != null) {
            // A CharSequence is used verbatim as the tag. Any other object yields its class name
            // after the last dot, so app.util2.JsonUtils gives JsonUtils.
            when (obj) {
                is CharSequence -> logTag = obj.toString()
                else -> {
                    val path = obj.javaClass.name
                    logTag = path.substring(path.lastIndexOf(".") + 1)
                }
            }
        } else {
            logTag = TAG
        }
        debugTagged(logTag, logInfo)
    }

    private const val TAG = "NebulaeAd"
}
