/*
 * Implements the X5 pre-init callbacks with empty bodies, ignoring both results.
 */
package app.startup

import com.tencent.smtt.sdk.QbSdk

class SilentX5EnvironmentCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
    }

    override fun onViewInitFinished(success: Boolean) {
    }
}
