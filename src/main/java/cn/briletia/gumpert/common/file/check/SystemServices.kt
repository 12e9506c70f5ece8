package cn.briletia.gumpert.common.file.check

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/** The system services the utilities read, null where the device has none. */
object SystemServices {
    /**
     * as? gives null instead of throwing when the service is missing or of another type.
     */
    fun connectivityManager(context: Context): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun telephonyManager(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}
