package app.file

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.NetworkInterface

/**
 * What the request headers say of this app and device. Values the system withholds come back as "".
 */
object AppInfoUtil {

    fun getPackageName(context: Context): String = context.packageName

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * A package without a versionName gives "" rather than null.
     */
    fun getVersionName(context: Context): String =
        packageInfo(context)?.versionName ?: ""

    /**
     * The deprecated field holds only the lower 32 bits of longVersionCode.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = packageInfo(context)?.versionCode ?: 0

    fun getMetaData(context: Context, key: String): String {
        // metaData is null when the manifest declares none. Any value comes back as its toString,
        // so an integer 5 reads as "5".
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }

    /** The version code of the app store that installed this app, 0 when none did. */
    @Suppress("DEPRECATION")
    fun getAppStoreVersion(context: Context): Int {
        // With no installer on record, as after an adb install, the answer is 0.
        val installer = context.packageManager.getInstallerPackageName(context.packageName) ?: return 0
        return try {
            // The installer may since have been removed, which lands in the catch below.
            context.packageManager.getPackageInfo(installer, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @SuppressLint("HardwareIds", "MissingPermission")
    @Suppress("DEPRECATION")
    fun getImei(context: Context): String = telephony(context) { it.deviceId }

    @SuppressLint("HardwareIds", "MissingPermission")
    fun getImsi(context: Context): String = telephony(context) { it.subscriberId }

    fun getMac(context: Context): String = getMacAddress(context)

    fun getMacAddress(context: Context): String {
        val wlan = try {
            // Only the interface named wlan0 is read, matched ignoring case. A listing that throws
            // or has no wlan0 gives "".
            NetworkInterface.getNetworkInterfaces()?.toList()?.firstOrNull { it.name.equals("wlan0", true) }
        } catch (e: Exception) {
            null
        }
        // The system may withhold the hardware address as null, which also gives "".
        val address = wlan?.hardwareAddress ?: return ""
        // %02X prints a negative byte unsigned and zero-pads, so bytes 0x0A and 0xFF give "0A:FF".
        return address.joinToString(":") { String.format("%02X", it) }
    }

    private fun packageInfo(context: Context) = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * A missing permission raises SecurityException here, which becomes "" like a null answer.
     */
    private fun telephony(context: Context, read: (TelephonyManager) -> String?): String {
        // Since Android 10 only system apps may read device identifiers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return ""
        // A system without a telephony service gives "" too.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return try {
            read(manager) ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
