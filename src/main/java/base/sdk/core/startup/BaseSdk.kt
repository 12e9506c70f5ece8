package base.sdk.core.startup

import app.base.BaseApplication
import com.blankj.utilcode.util.Utils

/** The base utility library (utilcode) the app's helpers stand on, started once consent is given. */
class BaseSdk private constructor() {

    fun init() {
        // BaseApplication.CONTEXT must already be set, and this must run before any utilcode
        // helper is used.
        Utils.init(BaseApplication.CONTEXT)
    }

    companion object {
        /**
         * One instance per process, created when the class loads.
         */
        private val instance = BaseSdk()

        @JvmStatic
        fun getInstance() = instance
    }
}
