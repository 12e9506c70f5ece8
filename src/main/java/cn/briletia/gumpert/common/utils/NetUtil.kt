/*
 * Stateless helpers that report the device's network state and addresses, plus a gzip compress and
 * decompress pair. The system-service lookups use either a passed Context or the application
 * context, and fall back to false, NONE or an empty string when the service or active network is
 * missing. The address helpers walk the network interfaces directly. The two gzip methods are
 * inverses over byte arrays and pass stream errors on as IOException.
 */
package cn.briletia.gumpert.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.base.BaseApplication
import app.file.LogUtils
import cn.briletia.gumpert.common.file.check.SystemServices
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object NetUtil {

    const val TAG = "NetUtil"

    const val DEFAULT_TIMEOUT_TIME = 20000

    /**
     * Each entry carries a short text label, e.g. MOBILE_4G reports "4G".
     */
    enum class NetWorkType(val value: String) {
        NONE("none"),
        WIFI("wifi"),
        MOBILE_2G("2G"),
        MOBILE_2_5G("2.5G"),
        MOBILE_2_75G("2.75G"),
        MOBILE_3G("3G"),
        MOBILE_3_5G("3.5G"),
        MOBILE_4G("4G"),
        UNKNOWN("unknown"),
    }

    /**
     * 判断当前网络是否可用
     * @param context Context
     * @return true: available false: not available
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context gives false before any service is looked up.
        context ?: return false
        // A missing connectivity service and a missing active network both give false.
        return SystemServices.connectivityManager(context)?.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * 判断是否是Wifi网络
     * @param context Context
     * @return true: is Wifi false: is NOT Wifi
     */
    fun isNetworkWifi(context: Context?): Boolean {
        context ?: return false
        val networkInfo = SystemServices.connectivityManager(context)?.activeNetworkInfo
        // Only the type of the active network is compared, not whether it is connected.
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * 获取网络类型
     * @return NetWorkType
     */
    fun getNetWorkType(): NetWorkType {
        // Reads the application context instead of taking a Context argument.
        val context = BaseApplication.contextDelegate()
        val connectivityManager = SystemServices.connectivityManager(context) ?: return NetWorkType.NONE
        val networkInfo = connectivityManager.activeNetworkInfo

        // An active network that is present but not available is reported the same as having none.
        if (networkInfo == null || !networkInfo.isAvailable) {
            return NetWorkType.NONE
        }

        if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.WIFI
        }

        // Active types other than wifi and mobile, such as ethernet, come back as UNKNOWN without
        // looking at the subtype.
        if (networkInfo.type != ConnectivityManager.TYPE_MOBILE) {
            return NetWorkType.UNKNOWN
        }

        // The subtype name is used only in the else branch, when the numeric subtype is not
        // listed.
        val mobileTypeName = networkInfo.subtypeName
        // Maps the numeric radio subtype to a generation, e.g. NETWORK_TYPE_HSDPA gives
        // MOBILE_3_5G and NETWORK_TYPE_LTE gives MOBILE_4G.
        return when (networkInfo.subtype) {
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> NetWorkType.MOBILE_3G

            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetWorkType.MOBILE_2G

            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA -> NetWorkType.MOBILE_3_5G

            // An explicitly unknown subtype skips the name check below.
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetWorkType.UNKNOWN
            TelephonyManager.NETWORK_TYPE_GPRS -> NetWorkType.MOBILE_2_5G
            TelephonyManager.NETWORK_TYPE_EDGE -> NetWorkType.MOBILE_2_75G
            TelephonyManager.NETWORK_TYPE_LTE -> NetWorkType.MOBILE_4G
            else -> {
                // The name is matched ignoring case, so a subtype name of "wcdma" still gives
                // MOBILE_3G.
                if (mobileTypeName.equals("TD-SCDMA", true)
                    || mobileTypeName.equals("WCDMA", true)
                    || mobileTypeName.equals("CDMA2000", true)
                ) {
                    NetWorkType.MOBILE_3G
                } else {
                    NetWorkType.UNKNOWN
                }
            }
        }
    }

    fun getOperatorCode(): String {
        val context = BaseApplication.contextDelegate()
        // Yields an empty string when the telephony service cannot be obtained.
        return SystemServices.telephonyManager(context)?.simOperator ?: ""
    }

    fun getWifiMacAddress(): String {
        // This default is returned when no wlan0 interface is found or the lookup throws.
        var macAddress = "02:00:00:00:00:00"
        try {
            val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (netInterface in interfaces) {
                if (netInterface.name.equals("wlan0", true)) {
                    // A wlan0 interface with no hardware address returns an empty string, not the
                    // default above.
                    val byteAddress: ByteArray = netInterface.hardwareAddress ?: return ""
                    val stringBuilder = StringBuilder()
                    for (i in byteAddress.indices) {
                        // Each byte becomes two uppercase hex digits and a colon; a negative byte
                        // such as -1 is printed as "FF:".
                        val temp = String.format("%02X:", byteAddress[i])
                        stringBuilder.append(temp)
                    }
                    if (stringBuilder.isNotEmpty()) {
                        // Drops the trailing colon, so six bytes give a 17-character address.
                        stringBuilder.deleteCharAt(stringBuilder.length - 1)
                    }
                    macAddress = stringBuilder.toString()
                    // Stops at the first interface named wlan0.
                    break
                }
            }
        } catch (ex: Exception) {
            // Any failure is logged and the default address is kept.
            LogUtils.debugWithSource(TAG, "Get Mac Address Error." + ex.message)
        }

        return macAddress
    }

    fun onlyOneNetWork(context: Context?): Boolean {
        context ?: return false
        val manager = SystemServices.connectivityManager(context) ?: return false
        // Counts every connected network, not just the active one, so wifi and mobile both
        // connected gives 2 and the result is false.
        val allNetworks = manager.allNetworkInfo
        var connectedNetworkCount = 0
        for (networkInfo in allNetworks) {
            if (networkInfo.isConnected) {
                connectedNetworkCount++
            }
        }

        return connectedNetworkCount == 1
    }

    fun getLocalIPAddress(): String {
        // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
        // addresses are skipped.
        val en = NetworkInterface.getNetworkInterfaces()
        while (en.hasMoreElements()) {
            val intf = en.nextElement()
            val enumIpAddr = intf.inetAddresses
            while (enumIpAddr.hasMoreElements()) {
                val inetAddress: InetAddress = enumIpAddr.nextElement()
                if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                    return inetAddress.getHostAddress().toString()
                }
            }
        }
        // When nothing matches, the result is the four-letter text "null", not a null reference.
        return "null"
    }

    
    @Throws(IOException::class)
    fun gzipCompress(data: ByteArray?): ByteArray {
        val compressedStream = ByteArrayOutputStream()
        var gzipStream: GZIPOutputStream? = null
        val result: ByteArray

        try {
            gzipStream = GZIPOutputStream(compressedStream)
            gzipStream.write(data)
            // finish writes the remaining compressed data and the gzip trailer, so the bytes taken
            // on the next line form a complete stream.
            gzipStream.finish()
            result = compressedStream.toByteArray()
        } finally {
            compressedStream.close()
            // Both streams are closed in finally even if writing fails.
            gzipStream?.close()
        }

        return result
    }

    @Throws(IOException::class)
    fun gzipDecompress(compressed: ByteArray?): ByteArray {
        val compressedStream = ByteArrayInputStream(compressed)
        var gzipStream: GZIPInputStream? = null

        val result: ByteArray
        try {
            // The constructor reads the gzip header, so input that is not gzip fails here with an
            // IOException.
            gzipStream = GZIPInputStream(compressedStream, 1024)
            val buffer = ByteArray(1024)
            var offset: Int
            val decompressedStream = ByteArrayOutputStream()
            offset = gzipStream.read(buffer)
            // Reads until read returns -1, copying only the bytes filled each pass, e.g. 2500
            // decompressed bytes arrive as 1024, 1024 and 452.
            while (offset != -1) {
                decompressedStream.write(buffer, 0, offset)
                offset = gzipStream.read(buffer)
            }
            result = decompressedStream.toByteArray()
        } finally {
            compressedStream.close()
            gzipStream?.close()
        }

        return result
    }
}
