package app.auth.util;

import java.util.TimerTask;

import app.auth.init.FenroNiaManager;

/**
 * A timeout of the one-key login: when it fires, the task's code is reported with its message.
 */
public class ScheduledTask extends TimerTask {
    /**
     * All fields are fixed at construction, so a task reports the same values whenever it fires.
     */
    private final String message;
    private final int taskId;
    private final long startTime;
    private final long timeoutMillis;
    private final long additionalTimeout;

    public ScheduledTask(String message, int taskId, long startTime, long timeoutMillis, long additionalTimeout) {
        this.message = message;
        this.taskId = taskId;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
        this.additionalTimeout = additionalTimeout;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, not the main thread. The task id is both the numeric code
        // and its string form, and message fills both message slots of the result.
        FenroNiaManager.getInstance().notifyResult(taskId, "Unknown_Operator", ResultUtil.build(taskId, message, message), 3,
                String.valueOf(taskId), message, startTime, timeoutMillis, additionalTimeout);
    }
}
