/*
 * Collects the names of the 26 custom request headers, all with the X-Briletia- prefix.
 * HeaderInterceptor sets every one of them on each request, so renaming a constant here changes
 * what the server receives.
 */
package app.net.client

object ApiHeaders {
    const val PUSH_OPEN = "X-Briletia-Push-Open"
    /**
     * Filled from AccountRepository.getToken() on every request. ApiErrorHandler treats API status
     * 1004 as token expiry.
     */
    const val ACCESS_TOKEN = "X-Briletia-Access-Token"
    const val ANDROID_ID = "X-Briletia-Android-Id"
    const val OAID = "X-Briletia-Oaid"
    const val CITY_ID = "X-Briletia-City-Id"
    const val APP_NAME = "X-Briletia-App-Name"
    /**
     * HeaderInterceptor puts the same version name in both VERSION and APP_VERSION.
     */
    const val VERSION = "X-Briletia-Version"
    const val APP_PACKAGE = "X-Briletia-App-Package"
    const val APP_VERSION = "X-Briletia-App-Version"
    const val MAC = "X-Briletia-Mac"
    const val MODEL = "X-Briletia-Model"
    const val BRAND = "X-Briletia-Brand"
    const val IMSI = "X-Briletia-Imsi"
    const val IMEI = "X-Briletia-Imei"
    const val OS_TYPE = "X-Briletia-Os-Type"
    const val OS_VERSION = "X-Briletia-Os-Version"
    const val DEVICE_WIDTH = "X-Briletia-Device-Width"
    const val DEVICE_HEIGHT = "X-Briletia-Device-Height"
    const val DPI = "X-Briletia-Dpi"
    const val DENSITY = "X-Briletia-Density"
    const val NETWORK = "X-Briletia-Network"
    const val CONNECTION_TYPE = "X-Briletia-Connection-Type"
    const val LONGITUDE = "X-Briletia-Longitude"
    const val LATITUDE = "X-Briletia-Latitude"
    const val PUSH_TOKEN = "X-Briletia-Push-Token"
    const val CHANNEL = "X-Briletia-Channel"
}
