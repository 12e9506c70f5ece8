/*
 * Lets JavaScript in a WebView call into the app through @JavascriptInterface methods. Each method
 * either returns a JSON string built from cached location or app data, or posts a LiveEventBus
 * event carrying pageTag for the hosting screen to handle. A few methods act directly instead:
 * they refresh or log out the account, start map navigation, or open the system settings. Android
 * calls these methods on a background binder thread, not the main thread, so UI work is moved onto
 * Dispatchers.Main.
 */
package f.c.a.a.web

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.JavascriptInterface

import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.raldelio.model.vehiclesmart.event.WebAddCalenderRemindEvent
import cn.raldelio.model.vehiclesmart.event.WebShareContentUpdateEvent
import cn.raldelio.model.vehiclesmart.event.WebViewBackInterceptEvent
import cn.raldelio.model.vehiclesmart.model.beans.NavObject
import cn.raldelio.model.vehiclesmart.model.beans.WebShareContent
import cn.raldelio.model.vehiclesmart.utils.calender.CalenderEvent

import com.jeremyliao.liveeventbus.LiveEventBus

import app.base.BaseApplication
import app.coroutines.AppScope
import app.file.JsonUtils
import app.file.LogUtils
import f.a.b.b.h.toast.showToast
import f.a.b.city.LocationCache
import app.account.AccountRepository
import app.vehicle.main.core.utils.AppInfoProvider
import app.vehicle.main.core.utils.MapNavUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import java.util.UUID

/**
 * Every posted event carries pageTag, so an observer can match an event to the page that owns this
 * bridge.
 */
class JsBridge(private val pageTag: UUID) {


    @JavascriptInterface
    fun updateUserInfo() {
        AccountRepository.refreshUserInfo()
    }

    @JavascriptInterface
    fun shouldInterceptBack() {
        // The three back-handling calls differ only in their flags: intercept on (true, false),
        // intercept off (false, false), and go back at once (false, true).
        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(pageTag = pageTag, intercept = true, backNow = false))
    }

    @JavascriptInterface
    fun cancelInterceptBack() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(pageTag = pageTag, intercept = false, backNow = false))
    }

    @JavascriptInterface
    fun goBackNow() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java)
            .post(WebViewBackInterceptEvent(pageTag = pageTag, intercept = false, backNow = true))
    }

    @JavascriptInterface
    fun getCityInfo(): String {
        // The location request is posted first, but the reply is read from LocationCache right
        // away without waiting, so it holds whatever was cached before this call.
        LiveEventBus.get(RequestLocationEvent::class.java).post(RequestLocationEvent(pageTag))
        val info = JSONObject()
        try {
            val defaultCity = LocationCache.getCurrentCity()
            // When there is no current city these put null, and JSONObject.put drops the key, so
            // JS may get an empty object.
            info.put("longitude", defaultCity?.longitude)
            info.put("latitude", defaultCity?.latitude)
            info.put("city_id", defaultCity?.id)
            info.put("city_name", defaultCity?.city)
            info.put("province_name", defaultCity?.province)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If a put throws, the keys added so far are still returned.
        return info.toString()
    }

    @JavascriptInterface
    fun getLocation(): String {
        LiveEventBus.get(RequestLocationEvent::class.java).post(RequestLocationEvent(pageTag))
        val info = JSONObject()
        val location = LocationCache.getLastLocation()
        try {
            // code 0 marks coordinates taken from the current city, code 1 a real fix; with
            // neither, only code 0 is sent.
            if (location == null) {
                // 没有定位时使用城市的经纬度
                val defaultCity = LocationCache.getCurrentCity()
                info.put("lng", defaultCity?.longitude)
                info.put("lat", defaultCity?.latitude)
                info.put("code", 0)
            } else {
                info.put("lng", location.longitude)
                info.put("lat", location.latitude)
                info.put("code", 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return info.toString()
    }

    @JavascriptInterface
    fun addCalenderRemindEvent(
        startTime: Long,
        title: String,
        desc: String,
        url: String,
        endTime: Long,
        remindTime: Long
    ) {
        val event: CalenderEvent = CalenderEvent(startTime, title, desc, url, endTime, remindTime)
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java)
            .post(WebAddCalenderRemindEvent(pageTag, event))
    }

    @JavascriptInterface
    fun launchNav(navJson: String?) {
        try {
            // The try also catches a null or malformed navJson that fails to parse, and the call
            // then does nothing. An exception thrown inside the launched coroutine runs later and
            // is not caught here.
            val navInfo: NavObject = JsonUtils.fromJson(navJson, NavObject::class.java)
            AppScope.launch(Dispatchers.Default) {
                MapNavUtils.startActivityForGaodeMap(
                    BaseApplication.contextDelegate,
                    navInfo.toLat,
                    navInfo.toLng,
                    navInfo.toName
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JavascriptInterface
    fun getVersionName(): String {
        return "1.0.0"
    }

    @JavascriptInterface
    fun getAppInfo(): String {
        return AppInfoProvider.appInfo
    }

    @JavascriptInterface
    fun noticeTokenExpired() {
        // The switch to Main is needed because the toast must run on the UI thread. The isLoggedIn
        // check means that repeated expiry notices log out and show the toast only once.
        AppScope.launch(Dispatchers.Main) {
            if (AccountRepository.isLoggedIn()) {
                AccountRepository.logout()
                BaseApplication.contextDelegate.showToast("登录状态已过期，请重新登录")
            }
        }
    }

    @JavascriptInterface
    fun showShareIcon(data: String, showIcon: Boolean) {
        // Blank data is ignored. The flag is inverted, so showIcon=false posts shareNow=true and
        // showIcon=true posts shareNow=false.
        if (StringUtils.isNotBlank(data)) {
            LogUtils.debugWithSource("webshareinfo", data)
            try {
                val webShareContent = JsonUtils.fromJson(data, WebShareContent::class.java)
                LiveEventBus.get(WebShareContentUpdateEvent::class.java)
                    .postOrderly(
                        WebShareContentUpdateEvent(
                            pageTag = pageTag,
                            webShareContent = webShareContent,
                            shareNow = !showIcon
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    @JavascriptInterface
    fun toSystemSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val packageURI: Uri =
            Uri.fromParts("package", BaseApplication.contextDelegate.packageName, null)
        intent.data = packageURI

        // The activity is started from the application context, not an Activity, and Android
        // requires NEW_TASK for that; without it startActivity throws.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApplication.contextDelegate.startActivity(intent)
    }


}
