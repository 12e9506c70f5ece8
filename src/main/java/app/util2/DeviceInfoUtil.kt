package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import app.device.AndroidIdHelper
import cn.briletia.core.utils.NetUtil
import java.util.UUID

/**
 * The device and app fields of the ad requests. Ids the system withholds come back empty.
 */
object DeviceInfoUtil {

    /**
     * Any exception, including the SecurityException thrown without permission or on Android 10
     * and later, gives "".
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImsi(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.subscriberId ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getMac(context: Context): String = NetUtil.wifiMacAddress

    fun getPublicIp(): String = NetUtil.localIPAddress

    fun getPackageName(context: Context): String = context.packageName

    /**
     * A missing package info or a null versionName both give "".
     */
    fun getAppVersion(context: Context): String = NetUtil.getPackageInfo(context, context.packageName)?.versionName ?: ""

    /** The version code of the app store (Huawei AppGallery), 0 without one. */
    fun getAppStoreVersion(context: Context): Int = NetUtil.getPackageInfo(context, "com.huawei.appmarket")?.versionCode ?: 0

    /**
     * Same source as AndroidIdHelper, so both give the same value.
     */
    fun getAndroidId(context: Context): String = AndroidIdHelper.getAndroidID(context)

    /** An id for the OAID when the system gives none: the same on the same device. */
    fun getFallbackOaid(): String = UUID.nameUUIDFromBytes(AndroidIdHelper.getPseudoID().toByteArray()).toString()

    /** Whether each network's SDK is in the app. */
    fun isCsjEnabled() = has("com.bykv.vk.openvk.TTVfSdk")

    fun isGdtEnabled() = has("com.qq.e.comm.managers.GDTAdSdk")

    fun isKsEnabled() = has("com.kwad.sdk.api.KsAdSDK")

    /**
     * Class.forName also runs the class's static initializer. Errors from it, such as
     * ExceptionInInitializerError, are not caught and propagate.
     */
    private fun has(className: String) = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
