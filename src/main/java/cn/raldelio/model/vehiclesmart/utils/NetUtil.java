/*
 * Static network helpers classify the active connection (type, 2G, connected, Wi-Fi, single
 * connection) and open HttpURLConnections that go through the system default proxy on carrier WAP
 * APNs. They also compress and decompress byte arrays with GZIP and find a local IPv4 address.
 * getNetworkType and getSimOperator read system services through BaseApplication's context; the
 * context-taking checks that classify the connection return false for a null Context.
 * openConnection relies on isWapProxy, which in turn relies on isWifi.
 */
package cn.raldelio.model.vehiclesmart.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetUtil {

    public enum NetWorkType {
        NONE("none"), WIFI("wifi"),
        MOBILE_2G("2G"), MOBILE_2_5G("2.5G"),
        MOBILE_2_75G("2.75G"), MOBILE_3G("3G"), MOBILE_3_5G("3.5G"),
        MOBILE_4G("4G"), UNKNOWN("unknown");

        public final String value;

        NetWorkType(String type) {
            value = type;
        }

        public String getValue() {
            return value;
        }
    }

    public static final String TAG = "NetUtil";
    /**
     * Twenty seconds, applied by openConnection to both the connect and the read timeout.
     */
    public static final int TIMEOUT_MS = 20 * 1000;

    public static String getMacAddress() {
        // Returns the same fixed string on every call and reads no interface.
        return "02:00:00:00:00:00";
    }

    public static String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getContextDelegate().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getSimOperator();
        }
        // Reached only when the telephony service is unavailable; callers get an empty string
        // rather than null.
        return "";
    }

    /**
     * 描述：获取当前网络类型
     */
    public static NetWorkType getNetworkType() {
        // Decides from the active network only: a null service or no available active network
        // gives NONE, and Wi-Fi gives WIFI. A mobile network is graded by its subtype code, and
        // any other transport gives UNKNOWN.
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getContextDelegate().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetWorkType.NONE;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Checks isAvailable rather than isConnected as isNetworkConnected does, so an available
        // network that is still connecting is already classified here.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetWorkType.WIFI;
            }

            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                String subType = activeNetInfo.getSubtypeName();
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetWorkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NetWorkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NetWorkType.MOBILE_2_75G;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetWorkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return NetWorkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return NetWorkType.MOBILE_3_5G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return NetWorkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NetWorkType.MOBILE_2_5G;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return NetWorkType.MOBILE_3_5G;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return NetWorkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetWorkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return NetWorkType.MOBILE_3_5G;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetWorkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetWorkType.MOBILE_4G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NetWorkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return NetWorkType.UNKNOWN;
                    default:
                        // Subtype codes missing from the table fall back to the subtype name, so
                        // the three named families still map to MOBILE_3G; anything else breaks
                        // out to UNKNOWN.
                        if (subType.equalsIgnoreCase("TD-SCDMA") || subType.equalsIgnoreCase("WCDMA") || subType.equalsIgnoreCase("CDMA2000")) {
                            return NetWorkType.MOBILE_3G;
                        }
                        break;
                }
            }

            return NetWorkType.UNKNOWN;
        }

        return NetWorkType.NONE;
    }

    /**
     * 描述：是否为2G网络（GPRS或EDGE）
     */
    public static boolean isTwoG(Context context) {
        if (context == null) {
            return false;
        }
        // Stays UNKNOWN, and so the answer is false, when there is no telephony service.
        int netType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Reads the cellular radio's type whether or not the active connection is mobile, and
            // unlike getNetworkType it counts both GPRS and EDGE as 2G.
            netType = telephonyManager.getNetworkType();
        }

        return netType == TelephonyManager.NETWORK_TYPE_GPRS
                || netType == TelephonyManager.NETWORK_TYPE_EDGE; // 2G
    }

    /**
     * 描述：网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (conn != null) {
            networkInfo = conn.getActiveNetworkInfo();
        }
        // True only when the active network is fully connected; a missing service or no active
        // network gives false.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 描述：WIFI是否可用
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        // Looks only at the type of the active network, not at its connected state.
        return info != null
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 描述：是否同时只连接了一个网络
     */
    public static boolean hasOnlyOneConnection(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return result;
        }
        // Counts connected entries among every network the service reports, not just the active
        // one; true only for exactly one, so zero and two or more both give false.
        NetworkInfo[] netWorkInfos = cm.getAllNetworkInfo();
        if (netWorkInfos == null) {
            return result;
        }
        int connectionCount = 0;
        for (NetworkInfo info : netWorkInfos) {
            if (info.isConnected()) {
                connectionCount++;
            }
        }
        if (connectionCount == 1) {
            result = true;
        }
        return result;
    }

    /**
     * 描述：获取HttpURLConnection
     */
    public synchronized static HttpURLConnection openConnection(Context context, URL url)
            throws IOException {
        // Synchronized on the NetUtil class, so concurrent callers create connections one at a
        // time. The connection is only created, not connected, so the caller can still set method
        // and headers.
        HttpURLConnection connection;
        if (isWapProxy(context)) {
            // On a WAP APN the request goes as plain HTTP through the system default proxy host
            // and port; otherwise the URL connects directly.
            java.net.Proxy proxy = new java.net.Proxy(
                    java.net.Proxy.Type.HTTP, new InetSocketAddress(
                    android.net.Proxy.getDefaultHost(),
                    android.net.Proxy.getDefaultPort()));
            connection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /**
     * 描述：非WIFI下当前APN是否为需要走代理的WAP接入点
     */
    public static boolean isWapProxy(Context context) {
        // All three must hold: a default proxy host exists, the active network is not Wi-Fi, and
        // its APN name, trimmed and lowercased, is one of the four listed. For example, an extra
        // info of " CMWAP " becomes "cmwap" and matches.
        String host = android.net.Proxy.getDefaultHost();
        if (host != null) {
            try {
                if (!isWifi(context)) {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = null;
                    if (cm != null) {
                        info = cm.getActiveNetworkInfo();
                    }
                    String apn = info != null ? info.getExtraInfo() : null;
                    if (apn != null) {
                        String netMode = apn.trim().toLowerCase();
                        if (netMode.equals("cmwap") || netMode.equals("uniwap")
                                || netMode.equals("ctnet")
                                || netMode.equals("ctwap")) {
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Any exception while checking, including a null context reaching getSystemService after
        // isWifi returned false, ends here with false.
        return false;
    }

    /**
     * GZIP 压缩数据
     */
    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(bos);
            gos.write(data);
            // finish() writes the remaining compressed data and the GZIP trailer into bos; copying
            // bos before it would give an incomplete stream.
            gos.finish();
            return bos.toByteArray();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so closing it before gos loses none
            // of the returned bytes.
            bos.close();
            if (gos != null) {
                gos.close();
            }
        }
    }

    /**
     * GZIP 解压缩数据
     */
    public static byte[] gunzip(byte[] data) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        GZIPInputStream gis = null;
        try {
            // The constructor reads and checks the GZIP header at once, so input that is not GZIP
            // throws IOException here, before any output is produced.
            gis = new GZIPInputStream(bis, 1024);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            // Copies decompressed bytes in chunks of up to 1024 until read reports end of stream
            // with -1; the result can be any length.
            while ((len = gis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } finally {
            bis.close();
            if (gis != null) {
                gis.close();
            }
        }

    }

    /**
     * Walks interfaces and their addresses in the order the system enumerates them and returns the
     * first non-loopback IPv4 address as dotted text, skipping IPv6 addresses.
     */
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An empty string when no such address exists or enumeration throws.
        return ip;
    }
}
