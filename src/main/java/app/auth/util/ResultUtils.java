package app.auth.util;

import android.content.Context;

import org.json.JSONObject;

import app.auth.init.FenroNiaManager;

/**
 * Operator results: a cached CUCC/CTCC access code goes out as that operator's token (type "2"
 * for CUCC, "3" for CTCC), and an operator's error text is read from its answer.
 */
public class ResultUtils {

    /**
     * Only operator, accessCode, finish and the three timings are passed on; number, gwAuth and
     * context are not read.
     */
    public static void startLogin(Context context, String operator, String accessCode, String number, String gwAuth,
                                  boolean finish, long startUptime, long startTime, long elapsedTime) {
        // Any operator other than "CUCC" gets type "3", including null or an unknown name.
        FenroNiaManager.sendToken(FenroNiaManager.getInstance(), operator, "CUCC".equals(operator) ? "2" : "3",
                accessCode, finish, startUptime, startTime, elapsedTime);
    }

    public static String getErrorMsg(JSONObject result) {
        // "desc" wins when present; "resultDesc" is read only when "desc" is absent, and an answer
        // with neither gives "".
        return result.optString("desc", result.optString("resultDesc"));
    }
}
