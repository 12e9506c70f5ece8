package app.auth;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The one-key login's settings and shared state: whether a login may start (false while one
 * runs), when the last one started, and the log switches.
 */
public class SdkConfig {
    /**
     * Atomic, so a single check-and-clear can keep two logins from starting at once.
     */
    public static final AtomicBoolean canLogin = new AtomicBoolean(true);
    public static volatile boolean loginPending = false;
    public static volatile long authStartUptime;
    public static volatile long authStartTime;
    public static volatile long loginStartUptime;

    public static boolean enableLog = true;
    public static boolean debugLog = false;
    // the phone-info timeout in seconds; the server's value is used while this stays 4
    public static int defaultPhoneTimeOut = 4;
}
