/*
 * Rewrites each outgoing request into a signed, gzip-compressed JSON POST. It reads the original
 * form fields and has RequestParamsBuilder merge them with device details into JSON. It then
 * compresses that text and signs it with SignatureHelper, using the same date string it puts in
 * the P-Date header. The signature and the sent payload must both come from the same bodyText, so
 * both steps run after the JSON is built.
 */
package ad.net

import ad.registry.AdConfig2
import android.os.Build
import app.util2.DeviceInfoUtil
import app.util2.GzipUtils
import app.util2.HarmonyUtil
import app.util2.ScreenUtils
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.utils.NetUtil
import app.device.AndroidIdHelper
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class SignedRequestInterceptor : Interceptor {


    private fun appendCommonParams(body: RequestBody): RequestBody {
        val newFormBody =  FormBody.Builder()
        (body as? FormBody)?.let {
            var i = 0
            val n = it.size
            while (i < n) {
                newFormBody.add(it.name(i), it.value(i))
                i++
            }
        }
        val location = NebulaeManager.getLocation()
        val oaid = AndroidIdHelper.getOaid(NebulaeManager.mContext)
            .ifEmpty{
                DeviceInfoUtil.getFallbackOaid()
            }

        val formBody = newFormBody
            .addEncoded("version", "1.3.9")
            .addEncoded("sdk_version", "1.0.3")
            .addEncoded("user_agent", NebulaeApiService.userAgent)
            .addEncoded("android_id", AndroidIdHelper.getAndroidID(NebulaeManager.mContext))
            .addEncoded("oaid", oaid)
            .addEncoded("ip", "")
            .addEncoded("city_id", NebulaeApiService.cityId)
            .addEncoded("app_name", DeviceInfoUtil.getPackageName(NebulaeManager.mContext))
            .addEncoded("app_version", DeviceInfoUtil.getAppVersion(NebulaeManager.mContext))
            .addEncoded("app_package", DeviceInfoUtil.getPackageName(NebulaeManager.mContext))
            .addEncoded("mac", DeviceInfoUtil.getMac(NebulaeManager.mContext))
            .addEncoded("model", Build.MODEL)
            .addEncoded("brand", Build.BRAND)
            .addEncoded("imsi", DeviceInfoUtil.getImsi(NebulaeManager.mContext))
            .addEncoded("imei", DeviceInfoUtil.getImei(NebulaeManager.mContext))
            .addEncoded("os_type", "android")
            .addEncoded("os_version", Build.VERSION.RELEASE)
            .addEncoded(
                "device_width",
                ScreenUtils.getScreenWidth(NebulaeManager.mContext).toString()
            )
            .addEncoded(
                "device_height",
                ScreenUtils.getScreenHeight(NebulaeManager.mContext).toString()
            )
            .addEncoded("dpi", ScreenUtils.getDensityDpi(NebulaeManager.mContext).toString())
            .addEncoded("density", ScreenUtils.getDensity(NebulaeManager.mContext).toString())
            .addEncoded("network", NetUtil.getNetwork())
            .addEncoded("connection_type", NetUtil.getConnectionType().value)
            .addEncoded("appstore_version", DeviceInfoUtil.getAppStoreVersion(NebulaeManager.mContext).toString())
            .addEncoded("appstore", AdConfig2.appstore)
            .addEncoded("hw_hms", HarmonyUtil.getHarmonyVersion())
            .addEncoded("latitude", location.first.toString())
            .addEncoded("longitude", location.second.toString())
            .addEncoded("boot_mark", NebulaeManager.getBootMark())
            .addEncoded("update_mark", NebulaeManager.getUpdateMark())
            .build()


        return formBody
    }


    /**
     * If the JSON build throws, bodyText is "", so an empty payload is compressed and the signed
     * length is 0.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // One timestamp feeds both the signature and P-Date, so the two values cannot drift apart.
        val timestamp = System.currentTimeMillis()
        val formattedDate = SignatureHelper.formatDate(timestamp)

        val bodyText = RequestParamsBuilder.buildJsonBody(request.body)
        // This body is never sent. It only measures the UTF-8 byte length of bodyText, so a
        // character outside ASCII counts as two or more bytes.
        val jsonBody = bodyText.toRequestBody("application/json; charset=utf-8".toMediaType())
        // 对请求体进行GZIP压缩
        val compressedBody = GzipUtils.compress(bodyText)


        // The signature uses the byte length of the uncompressed JSON body
        val authorization = SignatureHelper.authorizationFromParts(
            request.method,
            request.url.encodedPath,
            jsonBody.contentLength().toString(),
            formattedDate,
            NebulaeApiService.appKey,
            NebulaeApiService.appSecret
        )
        // The original method is signed, but .post replaces it; every NebulaeApiService method is
        // @POST, so the two agree. The signed encodedPath is the @Url path resolved against the
        // base URL, without any query string.
        val sdkRequest = request.newBuilder()
            .post(compressedBody.toRequestBody())
            .addHeader("P-Date", formattedDate)
            .addHeader("Content-Type", "application/octet-stream")
            .addHeader("Content-Encoding", "gzip")
            .addHeader("X-Sdk-Authorization", authorization)
            .build()
        // Only the rewritten request continues down the chain; the original form body is not sent.
        return chain.proceed(sdkRequest)
    }
}
