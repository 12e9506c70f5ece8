package app.auth.report;

import android.content.Context;

import app.auth.util.Logger;

/**
 * The one-key login's statistics: each login start, failure and carrier-switch change is logged
 * under the StatsFenroNia tag, with the failures counted since the last reset.
 */
public class StatsReporter {
    private static final String TAG = "StatsFenroNia";
    private static final StatsReporter INSTANCE = new StatsReporter();

    /**
     * Guarded by the instance lock. reset and reportFailure are synchronized, so parallel failures
     * do not lose counts.
     */
    private int failures = 0;

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        failures = 0;
    }

    public synchronized void reportLogin(int type, String operator, long startUptime, long startTime) {
        Logger.info(TAG, "login type=", type, " operator=", operator, " start=", startTime);
    }

    public synchronized void reportFailure(int code, String operator, int type, String step, String status, String result,
                                           String time, long startUptime, long startTime, String errorCode, String errorMsg,
                                           boolean finished, boolean sync) {
        failures++;
        Logger.error(TAG, "failure #", failures, " code=", code, " operator=", operator, " ", errorCode, " ", errorMsg, " ", result);
    }

    /**
     * Not synchronized, since it touches no counter.
     */
    public void reportSwitchChange(Context context) {
        Logger.info(TAG, "carrier switches changed");
    }
}
