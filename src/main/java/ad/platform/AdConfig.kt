/*
 * Holds an optional app name and app id; both start null.
 */
package ad.platform

class AdConfig {
    var appName: String? = null
    var appId: String? = null

}
