/*
 * NetUtil reads the device's network state from Android system services and from the Java
 * NetworkInterface list, and also offers gzip helpers and a package lookup. Each property getter
 * queries its source again on every access. The connection-type and operator properties use
 * NebulaeManager.context, while the check functions take a Context from the caller and return
 * false when it is null. The final one-line functions forward to the properties and checks.
 * gzipDecompress reads the output of gzipCompress, since both use the standard GZIP format.
 */
package cn.briletia.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

import cn.briletia.core.manager.NebulaeManager

import app.util2.Logger
import cn.briletia.gumpert.common.file.check.SystemServices

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object NetUtil {

    private const val TAG = "NetUtil"

    // Default Request time out
    private const val DEFAULT_TIMEOUT_TIME = 20000

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * IPv4 address as text, or an empty string if there is none.
     */
    val localIPAddress: String
        get() {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress) {
                        // 过滤掉IPV6的地址
                        if (inetAddress is Inet4Address) {
                            return inetAddress.hostAddress
                        }
                    }
                }
            }

            return ""
        }

    /**
     * 获取网络链接类型
     */
    val netWorkType: NetWorkType
        get() {
            // Returns NONE when the connectivity service cannot be obtained for the shared
            // context.
            val connectMgr = SystemServices.connectivityManager(NebulaeManager.context)
                ?: return NetWorkType.NONE

            val networkInfo = connectMgr.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isAvailable) {
                return NetWorkType.NONE
            }

            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return NetWorkType.WIFI
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                val subTypeName = networkInfo.subtypeName
                // Maps the mobile subtype to a generation label. For example, HSDPA and HSUPA give
                // MOBILE_3_5G, while HSPA and HSPAP give MOBILE_3G.
                when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> return NetWorkType.UNKNOWN

                    TelephonyManager.NETWORK_TYPE_GPRS -> return NetWorkType.MOBILE_2_5G

                    TelephonyManager.NETWORK_TYPE_EDGE -> return NetWorkType.MOBILE_2_75G

                    TelephonyManager.NETWORK_TYPE_CDMA -> return NetWorkType.MOBILE_2G

                    TelephonyManager.NETWORK_TYPE_IDEN -> return NetWorkType.MOBILE_2G

                    TelephonyManager.NETWORK_TYPE_1xRTT -> return NetWorkType.MOBILE_2G

                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> return NetWorkType.MOBILE_3G

                    TelephonyManager.NETWORK_TYPE_EVDO_A -> return NetWorkType.MOBILE_3_5G

                    TelephonyManager.NETWORK_TYPE_EVDO_B -> return NetWorkType.MOBILE_3G

                    TelephonyManager.NETWORK_TYPE_HSDPA -> return NetWorkType.MOBILE_3_5G

                    TelephonyManager.NETWORK_TYPE_HSPA -> return NetWorkType.MOBILE_3G

                    TelephonyManager.NETWORK_TYPE_EHRPD -> return NetWorkType.MOBILE_3G

                    TelephonyManager.NETWORK_TYPE_HSPAP -> return NetWorkType.MOBILE_3G

                    TelephonyManager.NETWORK_TYPE_HSUPA -> return NetWorkType.MOBILE_3_5G

                    TelephonyManager.NETWORK_TYPE_UMTS -> return NetWorkType.MOBILE_3G

                    TelephonyManager.NETWORK_TYPE_LTE -> return NetWorkType.MOBILE_4G

                    // 其余类型按子类型名称判断是否为3G
                    else -> {
                        // The match ignores case, so a subtype name of "wcdma" still yields
                        // MOBILE_3G. A null name uses Kotlin's nullable equals and falls through
                        // to UNKNOWN.
                        if (subTypeName.equals("TD-SCDMA", ignoreCase = true)
                                || subTypeName.equals("WCDMA", ignoreCase = true)
                                || subTypeName.equals("CDMA2000", ignoreCase = true)) {
                            return NetWorkType.MOBILE_3G
                        } else {
                            return NetWorkType.UNKNOWN
                        }
                    }
                }
            }

            // Reached for active networks that are neither Wi-Fi nor mobile.
            return NetWorkType.UNKNOWN
        }

    val operatorCode: String
        get() {
            val teleMgr = SystemServices.telephonyManager(NebulaeManager.context)
            // Returns an empty string both when the telephony service is missing and when
            // simOperator is null.
            return teleMgr?.simOperator ?: ""
        }

    /**
     * The value field holds the short text label for each type, such as "3.5G" for MOBILE_3_5G.
     */
    enum class NetWorkType constructor(value: String) {

        NONE("none"),

        WIFI("wifi"),

        // 2G综合标识
        MOBILE_2G("2G"),

        // 2.5G
        MOBILE_2_5G("2.5G"),

        // 2.75G
        MOBILE_2_75G("2.75G"),

        // 3G综合标识
        MOBILE_3G("3G"),

        // 3.5G
        MOBILE_3_5G("3.5G"),

        // 4G综合标识
        MOBILE_4G("4G"),

        //无法识别
        UNKNOWN("unknown");

        val value: String

        init {
            this.value = value
        }
    }

    /**
     * Checks only the active network's type and not whether it is connected or available.
     */
    fun isNetworkWifi(ctx: Context?): Boolean {
        if (ctx == null) {
            return false
        }
        val manager = SystemServices.connectivityManager(ctx)
        val ns: android.net.NetworkInfo? = manager?.activeNetworkInfo
        return ns != null &&  ns.type == ConnectivityManager.TYPE_WIFI
    }

    fun onlyOneNetWork(ctx: Context?): Boolean {
        if (ctx == null) {
            return false
        }

        val manager = SystemServices.connectivityManager(ctx) ?: return false

        // Counts every connected NetworkInfo. The result is true only for exactly one, so zero, or
        // Wi-Fi and mobile connected together, give false.
        val allNetworks = manager.allNetworkInfo
        var c = 0
        for (ns in allNetworks) {
            if (ns.isConnected) {
                c++
            }
        }

        return c == 1
    }

    fun isNetworkAvailable(ctx: Context?): Boolean {
        ctx?.apply {
            // Unlike the other checks, this fetches the service directly with a cast. The return
            // inside apply exits isNetworkAvailable itself.
            val mgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = mgr.activeNetworkInfo
            // Stricter than isNetworkConnected: the active network must be both available and
            // connected.
            return ni != null && ni.isAvailable && ni.isConnected
        }
        return false
    }

    /**
     * 获取wlan0网卡的mac地址
     *
     * @return MAC 地址
     */
    val wifiMacAddress: String
        get() {
            try {
                val all = Collections.list(NetworkInterface
                        .getNetworkInterfaces())
                for (nif in all) {
                    // Only the interface named wlan0 (any case) is considered. The loop returns on
                    // the first match.
                    if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                    // An interface without a hardware address gives an empty string, not the
                    // fallback below.
                    val macBytes = nif.hardwareAddress ?: return ""

                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        // Formats each byte as two uppercase hex digits and a colon, with negative
                        // bytes printed unsigned. Bytes 0x0A and 0xFF build "0A:FF:", and the
                        // trailing colon is then removed, giving "0A:FF".
                        res1.append(String.format("%02X:", b))
                    }

                    if (res1.length > 0) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }

            } catch (ex: Exception) {
                Logger.debugTagged(TAG, "Get Mac Address Error." + ex.message)
            }

            // Returned when no wlan0 interface exists or the lookup throws.
            return "02:00:00:00:00:00"
        }

    fun gzipCompress(data: ByteArray?): ByteArray {
        val out = ByteArrayOutputStream()
        var gzip: GZIPOutputStream? = null
        return try {
            gzip = GZIPOutputStream(out)
            gzip.write(data)
            // finish writes the gzip trailer, so it must come before toByteArray. Otherwise the
            // copied bytes would be an incomplete stream.
            gzip.finish()
            out.toByteArray()
        } finally {
            out.close()
            gzip?.close()
        }
    }

    fun gzipDecompress(compressed: ByteArray?): ByteArray {
        val input = ByteArrayInputStream(compressed)
        var gzip: GZIPInputStream? = null
        return try {
            // The constructor reads the gzip header at once, so input that is not gzip throws
            // here. Bytes are then copied in 1024-byte chunks until read returns -1.
            gzip = GZIPInputStream(input, 1024)
            val buffer = ByteArray(1024)
            val out = ByteArrayOutputStream()
            var n = gzip.read(buffer)
            while (n != -1){
                out.write(buffer, 0, n)
                n = gzip.read(buffer)
            }
            out.toByteArray()
        } finally {
            input.close()
            gzip?.close()
        }
    }

    /**
     * 通过包名，获取包信息
     */
    fun getPackageInfo(context: Context, pkgName: String): PackageInfo? {
        try {
            // Any exception, such as an unknown package name, is printed and turned into a null
            // result.
            return context.packageManager.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun isNetworkConnected(context: Context?): Boolean{
        if (context == null) return false
        val manager = SystemServices.connectivityManager(context)
        val ns: android.net.NetworkInfo? = manager?.activeNetworkInfo
        // Requires only that the active network be connected and does not check isAvailable.
        return ns != null && ns.isConnected
    }

    /**
     * These one-line functions forward to the matching property or check above.
     */
    fun getNetwork(): String = operatorCode

    fun getConnectionType(): NetWorkType = netWorkType

    fun getIp(): String = localIPAddress

    fun isWifiConnected(ctx: Context?): Boolean = isNetworkWifi(ctx)

    /**
     * Looks up the package info through getPackageInfo and reads its versionCode. The function
     * itself returns Unit.
     */
    fun getHMSCore(context: Context) {
        getPackageInfo(context, "com.huawei.hwid")?.versionCode
    }
}
