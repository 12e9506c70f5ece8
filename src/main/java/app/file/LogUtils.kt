/*
 * Wraps android.util.Log behind one global switch. Enabled starts false, and every path that
 * reaches Log.d, i, w, e or v returns early while it is off. The short overloads fill in the
 * "Nimbus" tag, and the printLog overloads add a per-call condition on top of the switch.
 */
package app.file

import android.util.Log

/**
 * 日志打印
 *
 */
object LogUtils {
    private const val TAG = "Nimbus"
        /**
         * Shared by every caller of this object; setEnabled changes it for the whole process.
         */
        private var enabled = false

     fun isEnabled(): Boolean {
        return enabled
    }


    fun setEnabled(enabled: Boolean) {
        LogUtils.enabled = enabled
    }

    fun debug(str: String) {
        debugWithTag(TAG, str)
    }

    fun debug(str: String, printLog:Boolean) {
        if (printLog) {
            debugWithTag(TAG, str)
        }

    }
    /**
     * Told apart from debug(str, printLog) only by the type of the second argument, so two Strings
     * are taken as tag and message.
     */
    fun debug(tag: String, message: String) {
        debugWithTag(tag, message)
    }

    fun debug2(str: String) {
        debugWithSource(TAG, str)
    }


    fun info(message: String, printLog: Boolean) {
        if (printLog) {
            info(TAG, message)
        }
    }

    fun info(message: String) {
        info(TAG, message)
    }


    fun error(message: String) {
        error(TAG, message)
    }

    fun verbose(message: String, printLog: Boolean) {
        if (printLog) {
            verbose(TAG, message)
        }
    }

    fun verbose(message: String) {
        verbose(TAG, message)
    }

    fun warn(message: String, printLog: Boolean) {
        if (printLog) {
            warn(TAG, message)
        }
    }

    fun warn(message: String) {
        warn(TAG, message)
    }

    fun error(message: String, printLog: Boolean) {
        if (printLog) {
            error(TAG, message)
        }
    }

    /**
     * The tag is the source itself when it is text, or otherwise the class name after its last
     * dot, so an app.file.ScreenUtils instance gives "ScreenUtils". A null source uses the default
     * tag.
     */
    fun debugWithSource(source:Any?, message: String) {
        val t = if (source is CharSequence) {
            source.toString()
        } else if (source != null){
            val classname = source.javaClass.name
            classname.substring(classname.lastIndexOf(".") + 1)
        } else {
            TAG
        }
        debugWithTag(t, message)
    }

    private fun debugWithTag(tag: String, message: String) {
        if (!enabled)
            return
        Log.d("" + tag, "" + message)
    }

    fun error(tag: String, message: String) {
        errorWithThrowable(tag, message, null)
    }

    fun info(tag: String, message: String) {
        if (!enabled)
            return
        Log.i("" + tag, "" + message)
    }

    private fun warn(tag: String, message: String) {
        if (!enabled)
            return
        Log.w("" + tag, "" + message)
    }

    /**
     * A null throwable logs the message alone; error(tag, message) relies on this.
     */
    fun errorWithThrowable(tag:String, message:String, throwable:Throwable?) {
        if (!enabled)
            return
        Log.e("" + tag, "" + message, throwable)
    }

    private fun verbose(tag:String, message: String) {
        if (!enabled)
            return
        Log.v("" + tag, "" + message)
    }
}
