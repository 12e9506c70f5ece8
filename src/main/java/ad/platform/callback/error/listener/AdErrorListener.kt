/*
 * Adds load notifications to error reporting; onLoadWith also hands over the ActivityAdProvider
 * that can show the ad.
 */
package ad.platform.callback.error.listener

import ad.platform.callback.error.ErrorCallback
import ad.platform.provider.activity.ActivityAdProvider

interface AdErrorListener : ErrorCallback {
    fun onLoad()
    fun onLoadWith(provider: ActivityAdProvider)
}
