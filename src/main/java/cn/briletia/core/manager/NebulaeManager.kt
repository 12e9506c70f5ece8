/*
 * Holds process-wide ad setup state in a singleton: chained setters write into
 * NebulaeApiService.apiConfig and AdConfig2, then init(Application) reads native marks, resolves a
 * location and city, and registers the Nebula provider. setMediaID must run before init, because
 * init only registers and fetches app ids when apiConfig.version is non-empty. The app ids arrive
 * in a callback, which starts each of CSJ, GDT and KS whose id is present and whose DeviceInfoUtil
 * flag is on. The location pair and the web-jump handler are replaceable lambdas read through
 * getters.
 */
package cn.briletia.core.manager

import ad.feed.slot.NebulaeProvider
import ad.h5.AdViewBinder
import ad.log.logInfo
import ad.net.NebulaeApiService
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import ad.sdk.init.GdtSdkManager
import ad.sdk.init.KsSdkManager
import ad.sdk.init.TtSdkManager
import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.util.Pair
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.device.AndroidIdHelper
import app.nebulae.repository.NebulaeRepository
import app.util.NotificationHelper
import app.util2.CityFactory
import app.util2.DeviceInfoUtil
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.entity.AdProviderEntity
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.core.nebulae.view.WebActivity
import java.util.Locale
import kotlin.properties.Delegates

/**
 * 初始化类
 */
object NebulaeManager {

    /**
     * Assigned only in init; the notNull delegate throws IllegalStateException if it is read
     * earlier, and context, the default jump handler, getLastKnownLocation and getAddress all read
     * it.
     */
    var mContext: Application by Delegates.notNull<Application>()
    /**
     * Rewritten on every getLastKnownLocation call, so hasLocation reflects the latest check.
     */
    private var hasLocationPermission = false
    /**
     * Becomes true only when init finds a non-empty apiConfig.version; nothing resets it.
     */
    private var initialized = false
    private var online = true

    /**
     * Stays empty until init copies the native string into it; bootMark below works the same way.
     */
    private var updateMark: String = ""

    private var bootMark: String = ""

    /**
     * Starts WebActivity with the url under the "url" extra; the start goes through the
     * application context, which is why NEW_TASK is added.
     */
    private var webViewJumpLogic: (Context, url: String) -> Unit = { context, url ->
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }
    /**
     * Before init, getLocation returns this fixed pair; init replaces the lambda.
     */
    private var getLocationLogic: () -> Pair<Double?, Double?> = { Pair(39.4, 115.7) }

    init {
        // Runs on first access to the object, before any external function can be called; if the
        // library fails to load, that first access fails.
        System.loadLibrary("native-lib")
    }

    /**
     * Its result becomes bootMark, and stringFromJNI2 supplies updateMark.
     */
    private external fun stringFromJNI1():String

    private external fun stringFromJNI2():String

    /**
     * 初始化函数
     */
    fun init(context: Application) {
        // Must come first, since the steps below read mContext.
        mContext = context
        AndroidIdHelper.init(context)
        // Must run before getAddress, which looks up the city by name in this table.
        CityFactory.initAllCities(mContext)   //加载城市表
        NotificationHelper.createDefaultChannel(context)
        bootMark = stringFromJNI1()
        updateMark = stringFromJNI2()
        //做个定位操作
        val location = getLastKnownLocation()
        // With no fix it falls back to the same 39.4, 115.7 as the default, so getLocation returns
        // the same pair either way.
        val latitude = if (location == null) 39.4 else location.latitude
        val longitude = if (location == null) 115.7 else location.longitude
        // Captures plain values rather than the Location, so later getLocation calls return this
        // snapshot without querying again.
        getLocationLogic = { Pair(latitude, longitude) }
        // The returned list is discarded; the call matters only because it sets apiConfig.cityId.
        getAddress(location)
        AdViewBinder.init(context)
        // With no version set, init stops here: initialized stays false and no provider or SDK is
        // set up.
        if (NebulaeApiService.apiConfig.version.isNotEmpty()) {
            initialized = true
            AdProviderManager.register(
                AdProviderEntity(
                    AdProviderType.Nebula.value,
                    NebulaeApiService.apiConfig.version,
                    NebulaeProvider::class.java.name
                )
            )

            // The callback argument is type-checked at runtime: a NebulaeAppIdBean starts SDKs,
            // and anything else is only logged.
            NebulaeRepository.instance.fetchAppId(NebulaeApiService.apiConfig.version) {
                if (it is NebulaeAppIdBean) {
                    // Each SDK is decided on its own, so an empty id or a disabled flag skips just
                    // that SDK; CSJ and KS also get apiConfig.deviceId, but GDT does not.
                    if (it.appids.CSJ.isNotEmpty() && DeviceInfoUtil.isCsjEnabled())
                        TtSdkManager.initSdk(
                            context,
                            AdProviderType.CSJ.value,
                            it.appids.CSJ,
                            NebulaeApiService.apiConfig.deviceId
                        )
                    if (it.appids.GDT.isNotEmpty() && DeviceInfoUtil.isGdtEnabled())
                        GdtSdkManager.initSdk(
                            context,
                            AdProviderType.GDT.value,
                            it.appids.GDT
                        )
                    if (it.appids.KS.isNotEmpty() && DeviceInfoUtil.isKsEnabled())
                        KsSdkManager.initSdk(
                            context,
                            AdProviderType.KS.value,
                            it.appids.KS,
                            NebulaeApiService.apiConfig.deviceId
                        )
                } else {
                    logInfo(it.toString())
                }
            }
        }
    }


    /**
     * 获取全局持有的Context
     */
    val context: Context
        get() = mContext

    /**
     * Both marks return an empty string until init has run.
     */
    fun getBootMark(): String = bootMark

    fun getUpdateMark(): String = updateMark


    /**
     * Setters return this so calls can be chained, as in setAppKey(...).setMediaID(...), before
     * init.
     */
    fun setAppSecret(appSecret: String): NebulaeManager {
        NebulaeApiService.apiConfig.appSecret = appSecret
        return this
    }

    fun setAppstore(appstore: String): NebulaeManager {
        AdConfig2.appstore = appstore
        return this
    }

    /**
     * Stores into apiConfig.token, the same value getWeiXinID returns.
     */
    fun setWXId(WxId: String): NebulaeManager {
         NebulaeApiService.apiConfig.token = WxId
        return this
    }

    fun setWebViewUa(WebViewUa: String): NebulaeManager {
        NebulaeApiService.apiConfig.userAgent = WebViewUa
        return this
    }

    fun hasLocation(): Boolean {
        return hasLocationPermission
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun isOnLine(): Boolean {
        return online
    }

    fun setOnline(online: Boolean): NebulaeManager {
        this.online = online
        return this
    }

    /**
     * 获取最近已知位置
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Location? {
        // Either fine or coarse permission is enough to go on.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            hasLocationPermission = true
            val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Every provider the manager knows is asked; those with no cached fix return null and
            // are skipped.
            val providers = locationManager.allProviders
            var bestLocation: Location? = null
            for (provider in providers) {
                val location = locationManager.getLastKnownLocation(provider) ?: continue
                // A smaller accuracy value is a tighter radius, so a 20 m fix replaces a 500 m
                // one; on a tie the earlier provider's fix is kept.
                if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                    bestLocation = location
                }
            }
            // Null when permission is granted but no provider has a cached fix.
            return bestLocation
        } else {
            hasLocationPermission = false
            return null
        }
    }

    fun getLocation(): Pair<Double?, Double?> {
        return getLocationLogic()
    }

    fun setMediaID(mediaID: String): NebulaeManager {
        // Must be set before init, which reads version to decide whether to register and fetch app
        // ids.
        NebulaeApiService.apiConfig.version = mediaID
        return this
    }


    fun getWebViewJumpLogic(): (context: Context, url: String) -> Unit {
        return webViewJumpLogic
    }

    fun getWeiXinID(): String {
        return NebulaeApiService.apiConfig.token
    }

    fun setAppName(appName: String): NebulaeManager {
        // Stores into apiConfig.deviceId, which init passes to the CSJ and KS SDKs.
        NebulaeApiService.apiConfig.deviceId = appName
        return this
    }

    fun setDebug(isDebug: Boolean): NebulaeManager {
        AdConfig2.setDebug(isDebug)
        return this
    }

    fun setAppKey(appKey: String): NebulaeManager {
        NebulaeApiService.apiConfig.appKey = appKey
        return this
    }


    /**
     * getWebViewJumpLogic returns whichever lambda is stored at the moment it is called, so this
     * can be set before or after init.
     */
    fun setWebViewJumpLogic(webViewJumpLogic: (context: Context, url: String) -> Unit): NebulaeManager {
        this.webViewJumpLogic = webViewJumpLogic
        return this
    }

    /**
     * android获取webview的UA信息
     */
    private fun getUserAgent(context: Context): String {
        val userAgent: String
        // Building a WebView can throw, for example when no WebView implementation is available;
        // any Exception yields an empty string.
        userAgent = try {
            val webview = WebView(context)
            webview.settings.userAgentString
        } catch (e: java.lang.Exception) {
            ""
        }
        return userAgent
    }


    private fun getAddress(location: Location?): List<Address?>? {
        var result: List<Address?>? = null
        try {
            if (location != null) {
                val gc = Geocoder(mContext, Locale.getDefault())
                // Asks for at most one match; on an exception the result stays null and only the
                // stack trace is printed.
                result = gc.getFromLocation(location.latitude, location.longitude, 1)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            if (result != null && result.isNotEmpty()) {
                val loc = result[0]
                var address = loc?.locality
                // Removing these characters lets a locality such as 北京市 match the table entry 北京.
                address = address?.replace("市", "", false)
                address = address?.replace("省", "", false)
                val city = CityFactory.getCityByName(address)
                // If no city matches, city?.id.toString() gives the string "null", and that is
                // what gets stored.
                NebulaeApiService.apiConfig.cityId = city?.id.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Null when the location was null or the geocoder lookup threw.
        return result
    }
}
