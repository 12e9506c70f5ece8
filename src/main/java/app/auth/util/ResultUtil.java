package app.auth.util;

import org.json.JSONObject;

/**
 * The one-key login's result text: {"code":..., "message":..., "innerDesc":...}.
 */
public class ResultUtil {

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String build(int code, String message, String innerDesc) {
        try {
            // A null message or innerDesc is left out, because JSONObject.put removes the key.
            return new JSONObject().put("code", code).put("message", message).put("innerDesc", innerDesc).toString();
        } catch (Exception e) {
            // The fallback keeps only the code.
            return "{\"code\":" + code + "}";
        }
    }

    public static String buildResult(int code, String message, String innerDesc) {
        return build(code, message, innerDesc);
    }
}
