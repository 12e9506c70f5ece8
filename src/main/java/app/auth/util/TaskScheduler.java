/*
 * Keeps one shared java.util.Timer that runs ScheduledTask instances after a delay. cancelTimer
 * stops it and clears the field, so the next scheduleTask builds a fresh timer.
 */
package app.auth.util;

import java.util.Timer;

public class TaskScheduler {
    // shared timer, created on first use
    public static Timer timer;

    public static synchronized void cancelTimer() {
        Timer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            timer = null;
        }
    }

    public static void scheduleTask(String message, long delay, int taskId, long startTime, long timeoutMillis, long additionalTimeout) {
        // A cancelled Timer rejects new tasks, which is why cancelTimer clears the field so this
        // check creates a new one.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new ScheduledTask(message, taskId, startTime, timeoutMillis, additionalTimeout), delay);
    }
}
