package app.auth.util;

import android.util.Log;

import app.auth.SdkConfig;

/**
 * The one-key login's log: the parts are joined into one message; a Throwable among them is logged
 * with its stack. Quiet when SdkConfig.enableLog is off.
 */
public class Logger {

    public static void info(String tag, Object... parts) {
        // throwable is null when no part is a Throwable, and Log accepts a null Throwable.
        if (SdkConfig.enableLog) Log.i(tag, join(parts), throwable(parts));
    }

    public static void debug(String tag, Object... parts) {
        if (SdkConfig.enableLog) Log.d(tag, join(parts), throwable(parts));
    }

    public static void error(String tag, Object... parts) {
        if (SdkConfig.enableLog) Log.e(tag, join(parts), throwable(parts));
    }

    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // append writes "null" for a null part and toString for a Throwable, so an exception
            // also appears in the message text.
            sb.append(part);
        }
        return sb.toString();
    }

    private static Throwable throwable(Object[] parts) {
        for (Object part : parts) {
            if (part instanceof Throwable) return (Throwable) part;
        }
        return null;
    }
}
