/*
 * Receives an error as a numeric code with a text message.
 */
package ad.platform.callback.error

interface ErrorCallback {
    fun onError(code: Int, message: String)
}
