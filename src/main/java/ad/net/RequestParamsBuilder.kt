/*
 * Collects app, device, network and location details for ad requests in two shapes. buildJsonBody
 * merges a form body's fields with these details into a JSON string, which
 * SignedRequestInterceptor sends as the request payload. buildRequestParams returns the details as
 * a map that starts with a fresh request id. Both methods read the shared NebulaeManager context
 * and the NebulaeApiService companion values. Each turns any exception into an empty result, "" or
 * null respectively, rather than throwing.
 */
package ad.net

import ad.registry.AdConfig2
import android.os.Build
import app.util2.DeviceInfoUtil
import app.util2.HarmonyUtil
import app.util2.ScreenUtils
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.utils.NetUtil
import app.device.AndroidIdHelper
import okhttp3.FormBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

object RequestParamsBuilder {
    /**
     * Returns "" if anything throws, so the caller gets an empty payload. A body that is null or
     * not a FormBody contributes no fields.
     */
    fun buildJsonBody(body: RequestBody?): String {
        return try {
            // Read once up front; first is written as latitude and second as longitude below.
            val location = NebulaeManager.getLocation()

            val jsonObject = JSONObject()
            (body as? FormBody)?.let {
                var i = 0
                val n = it.size
                // Walks the fields by index because FormBody exposes them through size, name(i)
                // and value(i). Repeated names collapse to the last value, since put replaces an
                // existing key.
                while (i < n) {
                    jsonObject.put(it.name(i), it.value(i))
                    i++
                }
            }
            // An empty OAID from the helper is replaced by DeviceInfoUtil's fallback; a non-empty
            // one is kept as is.
            val oaid = AndroidIdHelper.getOaid(NebulaeManager.mContext)
                .ifEmpty{
                    DeviceInfoUtil.getFallbackOaid()
                }
            jsonObject.put("version", "1.3.9")
            jsonObject.put("sdk_version", "1.0.3")
            jsonObject.put("user_agent", NebulaeApiService.userAgent)
            jsonObject.put("android_id", AndroidIdHelper.getAndroidID(NebulaeManager.mContext))
            jsonObject.put("oaid", oaid)
            jsonObject.put("ip", "")
            jsonObject.put("city_id", NebulaeApiService.cityId)
            jsonObject.put("app_name", DeviceInfoUtil.getPackageName(NebulaeManager.mContext))
            jsonObject.put("app_version", DeviceInfoUtil.getAppVersion(NebulaeManager.mContext))
            jsonObject.put("app_package", DeviceInfoUtil.getPackageName(NebulaeManager.mContext))
            jsonObject.put("mac", DeviceInfoUtil.getMac(NebulaeManager.mContext))
            jsonObject.put("model", Build.MODEL)
            jsonObject.put("brand", Build.BRAND)
            jsonObject.put("imsi", DeviceInfoUtil.getImsi(NebulaeManager.mContext))
            jsonObject.put("imei", DeviceInfoUtil.getImei(NebulaeManager.mContext))
            jsonObject.put("os_type", "android")
            jsonObject.put("os_version", Build.VERSION.RELEASE)
            // Screen sizes and density values are stored as strings, not as JSON numbers.
            jsonObject.put(
                "device_width",
                ScreenUtils.getScreenWidth(NebulaeManager.mContext).toString()
            )
            jsonObject.put(
                "device_height",
                ScreenUtils.getScreenHeight(NebulaeManager.mContext).toString()
            )
            jsonObject.put("dpi", ScreenUtils.getDensityDpi(NebulaeManager.mContext).toString())
            jsonObject.put("density", ScreenUtils.getDensity(NebulaeManager.mContext).toString())
            jsonObject.put("network", NetUtil.getNetwork())
            jsonObject.put("connection_type", NetUtil.getConnectionType().value)
            jsonObject.put(
                "appstore_version",
                DeviceInfoUtil.getAppStoreVersion(NebulaeManager.mContext).toString()
            )
            jsonObject.put("appstore", AdConfig2.appstore)
            jsonObject.put("hw_hms", HarmonyUtil.getHarmonyVersion())
            jsonObject.put("latitude", location.first.toString())
            jsonObject.put("longitude", location.second.toString())
            // boot_mark and update_mark come from NebulaeManager and, like sdk_version, appear
            // only in this JSON form.
            jsonObject.put("boot_mark", NebulaeManager.getBootMark())
            jsonObject.put("update_mark", NebulaeManager.getUpdateMark())

            jsonObject.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns null instead of throwing if any lookup fails. Unlike buildJsonBody, it reads no
     * request body and omits sdk_version, imei, appstore, hw_hms and the boot and update marks,
     * but it adds req_id. mutableMapOf keeps the insertion order shown here.
     */
    fun buildRequestParams(): Map<String, String>? {
        try {

            val location = NebulaeManager.getLocation()

            // 创建一个Map对象
            val params = mutableMapOf<String, String>()
            // 添加请求参数到Map对象
            // 请求id，唯一标识
            val reqId = UUID.randomUUID().toString()
            // A new random UUID is made on each call, so two maps built back to back carry
            // different req_id values.
            params.put("req_id", reqId)
            // sdk版本号
            params.put("version", "1.3.9")
            // 客户端标识及版本号（UA）
            params.put("user_agent", NebulaeApiService.userAgent)
            // 安卓id
            params.put("android_id", DeviceInfoUtil.getAndroidId(NebulaeManager.mContext))

            // oaid
            params.put("oaid", AndroidIdHelper.getAndroidID(NebulaeManager.mContext))
            // ip地址
            params.put("ip", "")
            // 城市编码
            params.put("city_id", NebulaeApiService.cityId)
            // 应用名
            params.put("app_name", DeviceInfoUtil.getPackageName(NebulaeManager.mContext))
            // 应用版本
            params.put("app_version", DeviceInfoUtil.getAppVersion(NebulaeManager.mContext))
            // 包名
            params.put("app_package", DeviceInfoUtil.getPackageName(NebulaeManager.mContext))
            // mac地址
            params.put("mac", DeviceInfoUtil.getMac(NebulaeManager.mContext))
            // 型号
            params.put("model", Build.MODEL)
            // 设备、厂商等品牌信息
            params.put("brand", Build.BRAND)
            // imsi
            params.put("imsi", DeviceInfoUtil.getImsi(NebulaeManager.mContext))
            // 操作系统
            params.put("os_type", "android")
            // 操作系统版本
            params.put("os_version", Build.VERSION.RELEASE)
            // 屏幕宽度px
            params.put(
                "device_width",
                ScreenUtils.getScreenWidth(NebulaeManager.mContext).toString()
            )
            // 屏幕高度px
            params.put(
                "device_height",
                ScreenUtils.getScreenHeight(NebulaeManager.mContext).toString()
            )

            // 应用商店版本号
            params.put(
                "appstore_version",
                DeviceInfoUtil.getAppStoreVersion(NebulaeManager.mContext).toString()
            )
            // 像素比
            params.put(
                "dpi",
                ScreenUtils.getDensityDpi(NebulaeManager.mContext).toString()
            )

            // 密度
            params.put(
                "density",
                ScreenUtils.getDensity(NebulaeManager.mContext).toString()
            )


            // 网络
            params.put("network", NetUtil.getNetwork())
            params.put("connection_type", NetUtil.getConnectionType().value)
            // 纬度
            params.put("latitude", location.first.toString())
            // 经度
            params.put("longitude", location.second.toString())
            return params
        } catch (e: Exception) {
            return null
        }
    }

}
