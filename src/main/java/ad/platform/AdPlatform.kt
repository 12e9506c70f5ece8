/*
 * Base for ad platforms: init with app id and name, then isReady reports whether setup happened.
 */
package ad.platform

import android.content.Context
import ad.platform.callback.AdCallback
import ad.platform.callback.AdPlatformBase

abstract class AdPlatform : AdPlatformBase {
    abstract fun init(context: Context, appId: String, appName: String, callback: AdCallback? = null)

    abstract fun isReady(): Boolean
}
