/*
 * Background job that the manager's single-thread executor runs for one login attempt. It records
 * start times, tells the listener the flow has finished, and then runs the CUCC, CTCC or CMCC
 * login for the operator it was given. If anything throws, it sets canLogin back to true so a new
 * attempt can be queued, and reports code 1014.
 */
package app.auth.init;

import android.os.SystemClock;

import app.auth.SdkConfig;
import app.auth.util.Logger;
import app.auth.util.ResultUtil;

/**
 * Runnable 任务，在线程池中执行登录授权。
 * 根据运营商类型选择对应登录逻辑并处理异常。
 */
public class LoginTask implements Runnable {
    /**
     * Selects the branch in run; a null operator makes the switch throw, and that lands in the
     * catch block.
     */
    public final String operator;
    public final long startTime;
    public final boolean quitOnFinish;
    public final long elapsedTime;
    public final FenroNiaManager manager;

    /**
     * 构造一个 LoginTask。
     *
     * @param inputIsFinish 是否已结束
     * @param inputOperator 运营商标识
     * @param inputStartTime 开始时间
     * @param elapsedTime 开始时间
     */
    public LoginTask(FenroNiaManager manager,
                     boolean inputIsFinish,
                     String inputOperator,
                     long inputStartTime,
                     long elapsedTime) {
        this.manager = manager;
        this.quitOnFinish = inputIsFinish;
        this.operator = inputOperator;
        this.startTime = inputStartTime;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public void run() {
        // 记录登录开始的时间
        SdkConfig.loginStartUptime = SystemClock.uptimeMillis();

        // This uptime is passed as the first timing value to whichever operator login runs.
        long startOpenLoginAuthUptime = SystemClock.uptimeMillis();

        try {
            Logger.info("ProcessFenroNiaLogger", "startOpenLoginAuth isFinish", quitOnFinish);
            // onFinished reaches the listener before the operator login, even when that login then
            // fails.
            FenroNiaManager.finishAuth(manager);

            switch (this.operator) {
                case "CUCC":
                    FenroNiaManager.runCuccLogin(manager, this.operator, quitOnFinish, startOpenLoginAuthUptime, startTime, elapsedTime);
                    break;
                case "CTCC":
                    FenroNiaManager.runCtccLogin(manager, this.operator, quitOnFinish, startOpenLoginAuthUptime, startTime, elapsedTime);
                    break;
                // Every operator other than CUCC and CTCC, including an unrecognised string, takes
                // the CMCC path.
                default:
                    FenroNiaManager.runCmccLogin(manager, this.operator, quitOnFinish, startOpenLoginAuthUptime, startTime, elapsedTime);
                    break;
            }

        } catch (Exception e) {
            // Undoes submitLogin's getAndSet(false); without it, one failed task would block every
            // later login.
            SdkConfig.canLogin.getAndSet(true);
            e.printStackTrace();
            Logger.error("ExceptionFenroNiaTask", "startOpenLoginAuth Exception_e=", e);

            manager.notifyResult(1014, this.operator,
                    ResultUtil.build(1014, e.getClass().getSimpleName(),
                            "startOpenLoginAuth--Exception_e=" + e.toString()), 3, "1014", e.getClass().getSimpleName(),
                    startOpenLoginAuthUptime, startTime, elapsedTime);
        }
    }
}
