/*
 * Callback with two notifications, one for loading and one for closing.
 */
package ad.platform.callback

interface AdCallback {
    fun onLoaded()
    fun onClosed()
}
