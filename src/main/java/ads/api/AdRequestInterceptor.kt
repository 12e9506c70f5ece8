/*
 * Rewrites each outgoing ad request. It replaces the body with a form of app, device, screen,
 * network and location fields, keeping the fields a form body already carried, then adds a P-Date
 * header and an X-Satel-Authorization header. The steps must run in this order: the signature
 * covers the method, path, date and the length of the final body, so the body and date have to be
 * settled before RequestSigner runs.
 */
package ads.api

import android.os.Build
import app.base.BaseApplication
import app.file.AppInfoUtil
import app.file.ScreenUtils
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.common.utils.NetUtil
import app.device.AndroidIdHelper
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.UUID

class AdRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request   = chain.request()
        // The timestamp is formatted once, so the P-Date header and the date inside the signed
        // string are always the same value.
        val timestamp = System.currentTimeMillis()
        val pDate     = RequestSigner.formatHttpDate(timestamp)

        val body = request.body
        // Only a FormBody keeps its fields, which are added after the common ones. Any other body,
        // or no body at all (as with the one-argument getObviTroAd), is dropped and replaced by
        // the common fields alone.
        val newBody = if (body is FormBody) {
            buildMergedBody(body)
        } else {
            buildDefaultBody()
        }

        // The body must be replaced before signing because buildAuthorization reads the content
        // length from this request's body. Using post also fixes the method to POST for the signed
        // string.
        val signingRequest = request.newBuilder()
            .post(newBody)
            .addHeader("P-Date", pDate)
            .addHeader("Content-Type", "application/json")
            .build()


        // The signature is computed from signingRequest, not the original request, so it covers
        // the rewritten body and its length. A second builder is needed because the header value
        // depends on that built request.
        val finalRequest = signingRequest.newBuilder()
            .addHeader(
                "X-Satel-Authorization",
                RequestSigner.buildAuthorization(
                    request   = signingRequest,
                    date      = pDate,
                    appKey    = AdApiService.appKey,
                    appSecret = AdApiService.appSecret,
                )
            )
            .build()

        // Only finalRequest goes down the chain. The original request and its body are no longer
        // used.
        return chain.proceed(finalRequest)
    }

    /**
     * Builds the common form fields with no caller fields. addEncoded writes each name and value
     * exactly as given, without percent-encoding them again.
     */
    private fun buildDefaultBody(): RequestBody {
        val formBody =
            FormBody.Builder()
        // The oaid field holds getOaid() when getOAID reports a non-empty
        // one, and otherwise the pseudo ID.
        val androidID = if (AndroidIdHelper.getOAID(BaseApplication.contextDelegate()).isNotEmpty()) {
            AndroidIdHelper.getOaid()
        } else {
            AndroidIdHelper.getPseudoID()
        }

        // The pair's first value is sent as latitude and its second as longitude.
        val pair = ObviTroManager.getLocation()
        // A new random UUID is made every time this body is built, so each intercepted request
        // gets its own req_id.
        formBody.addEncoded("req_id", UUID.randomUUID().toString())
            .addEncoded("version", AdsApiConstants.apiVersion)
            .addEncoded("user_agent", AdApiService.userAgent)
            .addEncoded(
                "android_id",
                AppInfoUtil.getAndroidId(BaseApplication.contextDelegate())
            )
            .addEncoded("oaid", androidID)
            .addEncoded("ip", "")
            .addEncoded("city_id", ObviTroManager.getCityId())
            .addEncoded(
                "app_name",
                AppInfoUtil.getPackageName(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "app_version",
                AppInfoUtil.getVersionName(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "app_package",
                AppInfoUtil.getPackageName(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "mac",
                AppInfoUtil.getMacAddress(BaseApplication.contextDelegate())
            )
            .addEncoded("model", Build.MODEL)
            .addEncoded("brand", Build.BRAND)
            .addEncoded(
                "imsi",
                AppInfoUtil.getImsi(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "imei",
                AppInfoUtil.getImei(BaseApplication.contextDelegate())
            )
            .addEncoded("os_type", "android")
            .addEncoded("os_version", Build.VERSION.RELEASE)
            .addEncoded(
                "device_width",
                ScreenUtils.getScreenWidth(BaseApplication.contextDelegate())
                    .toString()
            )
            .addEncoded(
                "device_height",
                ScreenUtils.getScreenHeight(BaseApplication.contextDelegate())
                    .toString()
            )
            .addEncoded(
                "dpi",
                ScreenUtils.getDensityDpi(BaseApplication.contextDelegate()).toString()
            )
            .addEncoded(
                "density",
                ScreenUtils.getDensity(BaseApplication.contextDelegate()).toString()
            )
            .addEncoded("network", NetUtil.getOperatorCode())
            .addEncoded(
                AdsApiConstants.connectionTypeKey,
                NetUtil.getNetWorkType().value
            )
            .addEncoded(
                AdsApiConstants.appstoreVersionKey,
                AppInfoUtil.getAppStoreVersion(BaseApplication.contextDelegate())
                    .toString()
            )
            .addEncoded("latitude", pair.first.toString())
            .addEncoded("longitude", pair.second.toString())
            .addEncoded("boot_mark", NebulaeManager.getBootMark())
            .addEncoded("update_mark", NebulaeManager.getUpdateMark())
        return formBody.build()
    }

    /**
     * Builds the same common fields as buildDefaultBody, in the same order, then appends every
     * field of originalBody.
     */
    private fun buildMergedBody(originalBody: FormBody): RequestBody {
        val formBody =
            FormBody.Builder()

        val pair = ObviTroManager.getLocation()
        val androidID = if (AndroidIdHelper.getOAID(BaseApplication.contextDelegate()).isNotEmpty()) {
            AndroidIdHelper.getOaid()
        } else {
            AndroidIdHelper.getPseudoID()
        }


        // latitude and longitude below use the AdsApiConstants keys, whose values match the
        // literal names in buildDefaultBody, so both bodies send the same field names.
        formBody.addEncoded("req_id", UUID.randomUUID().toString())
            .addEncoded("version", AdsApiConstants.apiVersion)
            .addEncoded("user_agent", AdApiService.userAgent)
            .addEncoded(
                "android_id",
                AppInfoUtil.getAndroidId(BaseApplication.contextDelegate())
            )
            .addEncoded("oaid", androidID)
            .addEncoded("ip", "")
            .addEncoded("city_id", ObviTroManager.getCityId())
            .addEncoded(
                "app_name",
                AppInfoUtil.getPackageName(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "app_version",
                AppInfoUtil.getVersionName(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "app_package",
                AppInfoUtil.getPackageName(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "mac",
                AppInfoUtil.getMacAddress(BaseApplication.contextDelegate())
            )
            .addEncoded("model", Build.MODEL)
            .addEncoded("brand", Build.BRAND)
            .addEncoded(
                "imsi",
                AppInfoUtil.getImsi(BaseApplication.contextDelegate())
            )
            .addEncoded(
                "imei",
                AppInfoUtil.getImei(BaseApplication.contextDelegate())
            )
            .addEncoded("os_type", "android")
            .addEncoded("os_version", Build.VERSION.RELEASE)
            .addEncoded(
                "device_width",
                ScreenUtils.getScreenWidth(BaseApplication.contextDelegate())
                    .toString()
            )
            .addEncoded(
                "device_height",
                ScreenUtils.getScreenHeight(BaseApplication.contextDelegate())
                    .toString()
            )
            .addEncoded(
                "dpi",
                ScreenUtils.getDensityDpi(BaseApplication.contextDelegate()).toString()
            )
            .addEncoded(
                "density",
                ScreenUtils.getDensity(BaseApplication.contextDelegate()).toString()
            )
            .addEncoded("network", NetUtil.getOperatorCode())
            .addEncoded(
                AdsApiConstants.connectionTypeKey,
                NetUtil.getNetWorkType().value
            )
            .addEncoded(
                AdsApiConstants.appstoreVersionKey,
                AppInfoUtil.getAppStoreVersion(BaseApplication.contextDelegate())
                    .toString()
            )
            .addEncoded(
                AdsApiConstants.latitudeKey,
                pair.first.toString()
            )
            .addEncoded(
                AdsApiConstants.longitudeKey,
                pair.second.toString()
            )
            .addEncoded("boot_mark", NebulaeManager.getBootMark())
            .addEncoded("update_mark", NebulaeManager.getUpdateMark())
        // 追加原始参数
        for (i in 0 until originalBody.size) {
            formBody.addEncoded(originalBody.name(i), originalBody.value(i))
        }
        // The returned body's length is what the signature later covers, so any field added here
        // changes the signed content length.
        return formBody.build()
    }
}
