/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), the members app/auth calls.
 * loginAuth asks the operator's gateway (the string setting cmcc_gateway_host) for a token for the
 * SIM's number and answers on the main thread: resultCode 103000 with the token, or a failure code
 * with desc. It shows no page of its own. A test can set fail to make it answer a failure.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GenAuthnHelper {
    public static volatile boolean fail = false;

    private static GenAuthnHelper instance;
    private final Context context;
    private long overTime = 8000;

    private GenAuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context);
        }
        return instance;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener) {
        new Thread(() -> {
            JSONObject result = new JSONObject();
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String number = telephony == null ? null : telephony.getLine1Number();
                if (fail || number == null || number.isEmpty()) {
                    result.put("resultCode", 200010).put("desc", "无法识别sim卡或没有sim卡");
                } else {
                    int id = context.getResources().getIdentifier("cmcc_gateway_host", "string", context.getPackageName());
                    URL url = new URL(context.getString(id) + "token?appid=" + URLEncoder.encode(appId, "UTF-8")
                            + "&appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&mobile=" + URLEncoder.encode(number, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout((int) overTime);
                    connection.setReadTimeout((int) overTime);
                    int http = connection.getResponseCode();
                    JSONObject body = new JSONObject(read(http < 400 ? connection.getInputStream() : connection.getErrorStream()));
                    if (http == 200) {
                        result.put("resultCode", 103000).put("token", body.getJSONObject("data").getString("token"));
                    } else {
                        result.put("resultCode", 200025).put("desc", body.optString("detail"));
                    }
                }
            } catch (Exception e) {
                try {
                    result.put("resultCode", 102102).put("desc", "网络异常: " + e);
                } catch (Exception ignored) {
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(result.optInt("resultCode"), result));
        }).start();
    }

    public void quitAuthActivity() {
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
