/*
 * Singleton GDT platform whose readiness is only an in-memory flag.
 */
package ad.platform.gdt

import android.content.Context
import ad.platform.AdPlatform
import ad.platform.callback.AdCallback

object GdtPlatform : AdPlatform() {
    @JvmField
    var initialized: Boolean = false

    /**
     * Sets the flag whatever the arguments are, and does not invoke the callback.
     */
    override fun init(context: Context, appId: String, appName: String, callback: AdCallback?) {
        initialized = true
    }

    override fun isReady() = initialized
}
