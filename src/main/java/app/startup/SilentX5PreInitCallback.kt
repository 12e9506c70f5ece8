/*
 * No-op X5 pre-init callback given to QbSdk.preInit; both results are ignored.
 */
package app.startup

import com.tencent.smtt.sdk.QbSdk

class SilentX5PreInitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {

    }

    override fun onViewInitFinished(isX5: Boolean) {

    }
}
