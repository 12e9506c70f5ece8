/*
 * Collects constant names for request fields that describe the device, app, network and location,
 * along with two base URLs and two version strings.
 */
package app.ad.constants

object RequestParams {
    const val DENSITY = "density"
    const val NETWORK = "network"
    const val CONNECTION_TYPE = "connection_type"
    const val LONGITUDE = "longitude"
    const val LATITUDE = "latitude"
    const val APPSTORE_VERSION = "appstore_version"
    const val APPSTORE = "appstore"
    const val HW_HMS = "hw_hms"
    const val BOOT_MARK = "boot_mark"
    const val UPDATE_MARK = "update_mark"

    /**
     * There are two base URLs, one for testing and one for production. Nothing in this object
     * picks between them.
     */
    const val TEST_BASE_URL = "https://api-test.adplatform.example/"
    const val BASE_URL = "https://api.adplatform.example/"
    /**
     * These two constants are values sent with requests. Almost every other constant here is a
     * field name.
     */
    const val SDK_RELEASE = "1.3.9"
    const val PROTOCOL_VERSION = "1.0.3"
    /**
     * Names ending in _KEY are field names. The group at the top follows no suffix rule.
     */
    const val REQ_ID_KEY = "req_id"
    const val VERSION_KEY = "version"
    const val SDK_VERSION_KEY = "sdk_version"
    const val USER_AGENT_KEY = "user_agent"
    const val ANDROID_ID_KEY = "android_id"
    const val OAID_KEY = "oaid"
    const val IP_KEY = "ip"
    const val CITY_ID_KEY = "city_id"
    const val APP_NAME_KEY = "app_name"
    const val APP_PACKAGE_KEY = "app_package"
    const val APP_VERSION_KEY = "app_version"
    const val MAC_KEY = "mac"
    const val MODEL_KEY = "model"
    const val BRAND_KEY = "brand"
    const val IMSI_KEY = "imsi"
    const val IMEI_KEY = "imei"
    const val OS_TYPE_KEY = "os_type"
    const val OS_VERSION_KEY = "os_version"
    const val DEVICE_WIDTH_KEY = "device_width"
    const val DEVICE_HEIGHT_KEY = "device_height"
    const val DPI_KEY = "dpi"
}
