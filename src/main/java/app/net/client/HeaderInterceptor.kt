/*
 * Stamps each outgoing request with the access token and with device, app, location, network and
 * push details, using the header names from ApiHeaders. ApiClientConfig adds it as the first
 * application interceptor, so it runs before NetCacheInterceptor. As an application interceptor it
 * runs once per call, even when the response later comes from the cache. Every value is looked up
 * again through the application context on each interception; nothing is cached here.
 */
package app.net.client

import android.net.Uri
import android.os.Build
import app.account.AccountRepository
import app.base.BaseApplication
import app.file.AppInfoUtil
import app.file.ScreenUtils
import f.a.b.city.LocationCache
import app.push.UmengInitializer
import app.util3.ChannelHelper
import cn.briletia.gumpert.common.utils.NetUtil
import cn.raldelio.model.vehiclesmart.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Holds no fields, so one instance can serve concurrent calls.
 */
class HeaderInterceptor : Interceptor {

    /**
     * Creates a new SimpleDateFormat on each call because that class is not thread-safe. The US
     * locale keeps day and month names in English whatever the device language. The GMT time zone
     * makes the literal GMT suffix match the printed time. Days below ten print without a leading
     * zero because of the single d.
     */
    fun formatHttpDate(): String {
        val timestamp = System.currentTimeMillis()
        val sdf: SimpleDateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(timestamp)
    }

    /**
     * OkHttp requests are immutable. newBuilder therefore copies the URL, method, body and
     * existing headers, and build yields the new request that is passed on.
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        // addHeader appends rather than replaces, so a same-named header already on the request is
        // kept alongside the added one. The city id falls back to "1" when no current city is
        // cached. Latitude and longitude become empty strings when no last location exists. Screen
        // width, height, dpi and density are turned into text through string templates. PUSH_OPEN
        // is read from the push_open string resource on every call.
        val request = chain
            .request()
            .newBuilder()
            .addHeader(
                "Content-Type",
                "application/json"
            )
            .addHeader(ApiHeaders.ACCESS_TOKEN, AccountRepository.getToken())
            .addHeader(
                ApiHeaders.ANDROID_ID, AppInfoUtil.getAndroidId(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(
                ApiHeaders.OAID, UmengInitializer.getOaid(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(ApiHeaders.CITY_ID, LocationCache.getCurrentCity()?.id?.toString() ?: "1")
            .addHeader(
                // Header values must be ASCII: the name goes out URL-encoded
                ApiHeaders.APP_NAME, Uri.encode(AppInfoUtil.getAppName(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                ))
            )
            .addHeader(
                ApiHeaders.APP_VERSION, AppInfoUtil.getVersionName(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(
                ApiHeaders.VERSION, AppInfoUtil.getVersionName(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(
                ApiHeaders.APP_PACKAGE,
                AppInfoUtil.getPackageName(BaseApplication.contextDelegate.contextDelegate())
            )
            .addHeader(
                ApiHeaders.MAC,
                AppInfoUtil.getMac(BaseApplication.contextDelegate.contextDelegate())
            )
            .addHeader(ApiHeaders.MODEL, Build.MODEL)
            .addHeader(ApiHeaders.BRAND, Build.BRAND)
            .addHeader(
                ApiHeaders.IMSI, AppInfoUtil.getImsi(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(
                ApiHeaders.IMEI, AppInfoUtil.getImei(
                    BaseApplication.contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(ApiHeaders.OS_TYPE, "android")
            .addHeader(ApiHeaders.OS_VERSION, Build.VERSION.RELEASE)
            .addHeader(
                ApiHeaders.DEVICE_WIDTH,
                "${
                    ScreenUtils.getScreenWidth(
                        BaseApplication
                            .contextDelegate
                            .contextDelegate()
                    )
                }"
            )
            .addHeader(
                ApiHeaders.DEVICE_HEIGHT,
                "${
                    ScreenUtils.getScreenHeight(
                        BaseApplication
                            .contextDelegate
                            .contextDelegate()
                    )
                }"
            )
            .addHeader(
                ApiHeaders.DPI,
                "${
                    ScreenUtils.getDensityDpi(
                        BaseApplication
                            .contextDelegate
                            .contextDelegate()
                    )
                }"
            )
            .addHeader(
                ApiHeaders.DENSITY,
                "${
                    ScreenUtils.getDensity(
                        BaseApplication.contextDelegate
                            .contextDelegate()
                    )
                }"
            )
            .addHeader(ApiHeaders.NETWORK, NetUtil.getOperatorCode())
            .addHeader(ApiHeaders.CONNECTION_TYPE, NetUtil.getNetWorkType().value)
            .addHeader(
                ApiHeaders.LATITUDE,
                "${LocationCache.getLastLocation()?.latitude ?: ""}"
            )
            .addHeader(
                ApiHeaders.LONGITUDE,
                "${LocationCache.getLastLocation()?.longitude ?: ""}"
            )
            .addHeader(
                ApiHeaders.PUSH_TOKEN, UmengInitializer.getPushToken(
                    BaseApplication
                        .contextDelegate
                        .contextDelegate()
                )
            )
            .addHeader(ApiHeaders.CHANNEL, ChannelHelper.getChannel())
            .addHeader(
                ApiHeaders.PUSH_OPEN,
                BaseApplication.contextDelegate.contextDelegate()
                    .getString(R.string.push_open)
            )
            .build()

        // Hands the augmented request to the next interceptor in the chain and returns its
        // response without changes.
        return chain.proceed(request);
    }
}
