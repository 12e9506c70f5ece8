package app.auth.init;

import android.content.Context;
import android.os.SystemClock;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The one-key login's init: asks the one-key service (initUrl) for the app's carrier keys, which
 * InitCallback stores, and tells the listener the outcome (1022 when it succeeded, else the error
 * code). Once it succeeds the manager gets its context, the operator SDK and the app key.
 */
public class AuthTask {

    public interface Listener {
        void onResult(int code, String result);
    }

    private static final long TIMEOUT_MILLIS = 5000;

    private final Context context;
    private final String appId;
    private final String appKey;
    private final String initUrl;
    private final Listener listener;

    public AuthTask(Context context, String appId, String appKey, String initUrl, Listener listener) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.initUrl = initUrl;
        this.listener = listener;
    }

    public void start() {
        long startUptime = SystemClock.uptimeMillis();
        // Network work stays off the main thread. Every outcome, success or error, reaches
        // InitCallback from this worker thread.
        new Thread(() -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("appId", appId);
            InitCallback callback = new InitCallback(this, params, 1, startUptime, TIMEOUT_MILLIS);
            try {
                // appId travels URL-encoded in the query. The POST itself sends no body.
                HttpURLConnection connection = (HttpURLConnection) new URL(initUrl + "?appId=" + URLEncoder.encode(appId, "UTF-8")).openConnection();
                connection.setRequestMethod("POST");
                // Connect and read are each limited to TIMEOUT_MILLIS (5000 ms). A timeout throws
                // and ends in the catch below.
                connection.setConnectTimeout((int) TIMEOUT_MILLIS);
                connection.setReadTimeout((int) TIMEOUT_MILLIS);
                int http = connection.getResponseCode();
                // For codes of 400 and above the body is on the error stream, because
                // getInputStream throws for them. A null error stream throws inside read and lands
                // in the catch.
                String body = read(http < 400 ? connection.getInputStream() : connection.getErrorStream());
                // Only 200 counts as success. Every other code goes to onError with its body.
                if (http == 200) {
                    callback.onResult(body);
                } else {
                    callback.onError(body, "HTTP " + http);
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL, reaches onError with an empty response
                // and the exception text.
                callback.onError("", e.toString());
            }
        }).start();
    }

    public static String getErrorMessage(AuthTask task, String response) {
        try {
            // When the response has no retMsg or is not JSON, the whole response is returned.
            return new JSONObject(response).optString("retMsg", response);
        } catch (Exception e) {
            return response;
        }
    }

    public static Context getContext(AuthTask task) {
        return task.context;
    }

    public static void onInitComplete(AuthTask task, Context context) {
        FenroNiaManager.getInstance().init(context, GenAuthnHelper.getInstance(context), task.appKey);
    }

    // reached only for a successful init
    public static void notifyResult(AuthTask task, int executionCount, String message, boolean cached, String result, long elapsed, long timeout) {
        // Always reports 1022, whatever the arguments. result is passed through unchanged.
        task.listener.onResult(1022, result);
    }

    public void onAuthResult(int code, int executionCount, String result, String errorCode, String errorMessage, long elapsed, long timeout) {
        listener.onResult(code, result);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream. The > 0 test also stops on a zero-length read.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
