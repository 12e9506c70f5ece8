/*
 * Holds the live base URL, the API version sent in the version field, and the form field names of
 * the ad request. The interceptor uses baseUrl, apiVersion and the last four keys as constants. It
 * writes the other field names as literals with the same values, so a rename here changes only the
 * fields that use the constants.
 */
package ads.api

object AdsApiConstants {
    // Base URL (the test one is the string obvitro_test_host)
    const val baseUrl = "https://api.adserver.example/app/ads/"
    const val apiVersion = "1.3.3"
    const val reqIdKey = "req_id"
    const val versionKey = "version"
    const val userAgentKey = "user_agent"
    const val androidIdKey = "android_id"
    const val oaidKey = "oaid"
    const val ipKey = "ip"
    const val cityIdKey = "city_id"
    const val appNameKey = "app_name"
    const val appPackageKey = "app_package"
    const val appVersionKey = "app_version"
    const val macKey = "mac"
    const val modelKey = "model"
    const val brandKey = "brand"
    const val imsiKey = "imsi"
    const val imeiKey = "imei"
    const val osTypeKey = "os_type"
    const val osVersionKey = "os_version"
    const val deviceWidthKey = "device_width"
    const val deviceHeightKey = "device_height"
    const val dpiKey = "dpi"
    const val densityKey = "density"
    const val networkKey = "network"

    /**
     * connection_type and appstore_version are used in both bodies, and latitude and longitude
     * only in the merged body.
     */
    const val connectionTypeKey = "connection_type"
    const val appstoreVersionKey = "appstore_version"
    const val latitudeKey = "latitude"
    const val longitudeKey = "longitude"
}
