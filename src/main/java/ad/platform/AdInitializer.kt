/*
 * Starts the GDT platform from a config, but only when the config carries an app id.
 */
package ad.platform

import android.content.Context
import ad.platform.gdt.GdtPlatform

object AdInitializer {
    fun initAd(
        context: Context,
        appName: String,
        config: AdConfig
    ) {
        // A null appId skips initialization without any error; the appName argument, not
        // config.appName, is passed on.
        val appId = config.appId
        if (appId != null) {
            GdtPlatform.init(context, appId, appName)
        }
    }
}
