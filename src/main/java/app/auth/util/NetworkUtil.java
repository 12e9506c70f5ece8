/*
 * Answers connectivity questions through ConnectivityManager and TelephonyManager: the active
 * network's type, whether any network is active, whether it is Wi-Fi, whether a SIM is present,
 * and whether mobile data is on. getNetworkType returns NETWORK_NONE when there is no active
 * network, and isNetworkAvailable compares against that value.
 */
package app.auth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtil {
    public static final int NETWORK_NONE = -1231545315;

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileDataEnabled(Context context, Object[] args) {
        try {
            // Without a ready SIM this returns false without querying the mobile data setting.
            if (isSimReady(context)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null args looks up a no-argument method; otherwise the lookup uses the array's
                // own class as the single parameter type. Any exception, including a missing
                // method, ends in false.
                Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled", args == null ? null : new Class[]{args.getClass()});
                return ((Boolean) method.invoke(connectivityManager, args)).booleanValue();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionFenroNiaTask", "getMobileDataState  Exception_e=", e);
            return false;
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as SIM_STATE_UNKNOWN, so it is not ready.
        int simState = telephonyManager != null ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        return simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.getType();
        }
        return NETWORK_NONE;
    }
}
