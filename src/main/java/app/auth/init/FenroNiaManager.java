/*
 * Runs the one-click login flow as a process-wide singleton. After init stores the Context, the
 * auth helper and the app key, openLoginAuth checks the state and hands a LoginTask to a single
 * background thread. That task picks a login by operator. CUCC and CTCC logins go to
 * ResultUtils.startLogin with saved credentials. CMCC logins call the auth helper, whose
 * TokenCallback comes back into fetchMobileNumber or notifyResult. All outcomes reach the
 * registered AuthListener. The shared SdkConfig.canLogin flag lets at most one task be queued
 * until something sets it back to true.
 */
package app.auth.init;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.auth.SdkConfig;
import app.auth.report.StatsReporter;
import app.auth.util.CryptoUtils;
import app.auth.util.Logger;
import app.auth.util.NetworkUtil;
import app.auth.util.PrefsUtil;
import app.auth.util.ResultUtil;
import app.auth.util.ResultUtils;

/**
 * 管理 SDK 状态与登录逻辑。
 * 通过双重检查锁定实现单例，负责初始化上下文与按运营商分发登录。
 */
public class FenroNiaManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built manager.
     */
    public static volatile FenroNiaManager instance = null;

    /**
     * Null until init runs; openLoginAuth tests this field to decide whether the manager has been
     * initialised.
     */
    public Context context;
    public GenAuthnHelper authHelper;
    /**
     * Key material for token encryption in fetchMobileNumber; openCmccAuth reads a separate CMCC
     * app key from preferences instead.
     */
    public String appKey;
    public AuthListener listener;

    public static boolean initialized = false;

    /**
     * One worker thread, so login tasks submitted by openLoginAuth run one at a time, in order,
     * off the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The unsynchronised first check skips the lock once the instance exists; the second check
     * inside the lock stops two racing threads from each creating a manager.
     */
    public static FenroNiaManager getInstance() {
        if (instance == null) {
            synchronized (FenroNiaManager.class) {
                if (instance == null) {
                    instance = new FenroNiaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static bridges like this one let LoginTask and TokenCallback reach the manager's private
     * methods and fields.
     */
    public static void finishAuth(FenroNiaManager fenroNiaManager) {
        fenroNiaManager.onAuthFinished();
    }

    /**
     * Arguments are forwarded by position, so the three trailing long values reach
     * fetchMobileNumber in the same order they were given.
     */
    public static void sendToken(FenroNiaManager fenroNiaManager, String inputOperator, String inputOperatorType, String token, boolean inputIsFinished, long inputStartTime, long elapsedTime, long deadline) {
        fenroNiaManager.fetchMobileNumber(inputOperator, inputOperatorType, token, inputIsFinished, inputStartTime, elapsedTime, deadline);
    }

    public static void runCuccLogin(FenroNiaManager fenroNiaManager, String inputOperator, boolean inputIsFinish, long inputStartTime, long startUptime, long elapsedTime) {
        fenroNiaManager.loginCucc(inputOperator, inputIsFinish, inputStartTime, startUptime, elapsedTime);
    }

    public static void runCtccLogin(FenroNiaManager fenroNiaManager, String inputOperator, boolean inputIsFinish, long inputStartTime, long startUptime, long elapsedTime) {
        fenroNiaManager.loginCtcc(inputOperator, inputIsFinish, inputStartTime, startUptime, elapsedTime);
    }

    public static void runCmccLogin(FenroNiaManager fenroNiaManager, String inputOperator, boolean inputIsFinish, long inputStartTime, long startUptime, long elapsedTime) {
        fenroNiaManager.loginCmcc(inputOperator, inputIsFinish, inputStartTime, startUptime, elapsedTime);
    }

    public static Context getContext(FenroNiaManager fenroNiaManager) {
        return fenroNiaManager.context;
    }

    public static GenAuthnHelper getAuthHelper(FenroNiaManager fenroNiaManager) {
        return fenroNiaManager.authHelper;
    }

    /**
     * Callbacks for login results.
     */
    public interface AuthListener {
        void onFinished();

        void onResult(int fenroNiaResultCode, String operator, String message, int type, String errorId, String errorMessage, long startTime, long elapsedTime, long deadline);

        void onError(int fenroNiaErrorCode, String operator, String message, String fenroNiaToken, long startTime, long elapsedTime, long deadline);
    }

    /**
     * Starts the login for China Unicom (CUCC).
     *
     * @param inputOperator      The operator flag.
     * @param inputIsFinish      Whether to finish
     * @param inputStartUptime   The start login uptime.
     * @param inputStartTime     The start login time.
     */
    private void loginCucc(String inputOperator, boolean inputIsFinish, long inputStartUptime, long inputStartTime, long elapsedTime) {
        // An empty default means a missing preference counts as absent credentials.
        String cuccFakeMobile = PrefsUtil.get(context, "cucc_fakeMobile", "");
        String cuccAccessCode = PrefsUtil.get(context, "cucc_accessCode", "");

        // Both values must be non-empty before a login starts; otherwise the attempt is only
        // reported to StatsReporter with type 3.
        if (ResultUtil.isNotEmpty(cuccFakeMobile) && ResultUtil.isNotEmpty(cuccAccessCode)) {
            StatsReporter.getInstance().reset();
            ResultUtils.startLogin(context, "CUCC", cuccAccessCode, cuccFakeMobile, "", inputIsFinish, inputStartUptime, inputStartTime, elapsedTime);
        } else {
            StatsReporter.getInstance().reportLogin(3, "CUCC", inputStartTime, elapsedTime);
        }
    }

    /**
     * Starts the login for China Telecom (CTCC).
     *
     * @param inputOperator      The operatorFlag..
     * @param inputIsFinish      Whether to finish
     * @param inputStartUptime   The start login uptime.
     * @param inputStartTime     The start login time.
     */
    private void loginCtcc(String inputOperator, boolean inputIsFinish, long inputStartUptime, long inputStartTime, long elapsedTime) {
        String ctccNumber = PrefsUtil.get(context, "ctcc_number", "");
        // CTCC needs three saved values, one more than CUCC: number, access code and gateway auth.
        String ctccAccessCode = PrefsUtil.get(context, "ctcc_accessCode", "");
        String ctccGwAuth = PrefsUtil.get(context, "ctcc_gwAuth", "");

        // One empty value among the three is enough to skip the login and send only the type 3
        // report below.
        if (ResultUtil.isNotEmpty(ctccNumber) && ResultUtil.isNotEmpty(ctccAccessCode) && ResultUtil.isNotEmpty(ctccGwAuth)) {
            StatsReporter.getInstance().reset();
            ResultUtils.startLogin(context, "CTCC", ctccAccessCode, ctccNumber, ctccGwAuth, inputIsFinish, inputStartUptime, inputStartTime, elapsedTime);
        } else {
            StatsReporter.getInstance().reportLogin(3, "CTCC", inputStartTime, elapsedTime);
        }
    }

    /**
     * Starts the login for China Mobile (CMCC).
     *
     * @param inputOperator      The operatorFlag.
     * @param quitOnFinish       Whether to close the auth page when done
     * @param inputStartUptime   The start login uptime.
     * @param inputStartTime     The start login time.
     */
    private void loginCmcc(String inputOperator, boolean quitOnFinish, long inputStartUptime, long inputStartTime, long elapsedTime) {
        // Clears the reporter's state before every CMCC attempt, as the CUCC and CTCC paths do
        // before they start a login.
        StatsReporter.getInstance().reset();

        openCmccAuth(inputOperator, quitOnFinish, inputStartUptime, inputStartTime, elapsedTime);
    }

    private void openCmccAuth(String inputOperator, boolean quitOnFinish, long inputStartUptime, long inputStartTime, long elapsedTime) {
        // The timeout is stored in seconds and defaults to 4, so with nothing saved setOverTime
        // receives 4 * 1000 = 4000.
        int timeOut = PrefsUtil.get(context, "openLoginAuthTimeOut", 4);

        authHelper.setOverTime(timeOut * 1000);
        String appId = PrefsUtil.get(context, "cmccAppid", "");
        // This local shadows the appKey field; the CMCC call uses the key from preferences, not
        // the one passed to init.
        String appKey = PrefsUtil.get(context, "cmccAppkey", "");

        // The result arrives later through TokenCallback; its trailing long arguments become the
        // callback's startTime, elapsedTime and deadline, in that order.
        authHelper.loginAuth(appId, appKey, new TokenCallback(this, inputOperator, quitOnFinish, inputStartUptime, inputStartTime, elapsedTime));
    }

    /**
     * 初始化 FenroNiaManager。保存上下文、AuthHelper 实例及应用密钥。
     *
     * @param inputContext Context 实例，用于读取偏好与网络检查
     * @param inputAuthHelper GenAuthnHelper 实例，用于执行认证调用
     * @param appKey 应用密钥，用于加密 token 参数
     */
    public void init(Context inputContext, GenAuthnHelper inputAuthHelper, String appKey) {
        // Must run before openLoginAuth; until then context is null and every login attempt is
        // rejected with code 1014.
        this.context = inputContext;
        this.authHelper = inputAuthHelper;
        this.appKey = appKey;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void submitLogin(ExecutorService executor, boolean inputIsFinish, String inputOperator, long inputStartTime, long elapsedTime) {
        // getAndSet(false) is atomic, so only the first caller to see true queues a task; later
        // callers do nothing until canLogin is set back to true, for example by LoginTask after an
        // exception.
        if (SdkConfig.canLogin.getAndSet(false)) {
            executor.execute(new LoginTask(this, inputIsFinish, inputOperator, inputStartTime, elapsedTime));
        }
    }

    /**
     * 打开登录授权页面，检查网络与登录状态，并根据结果上报或回调结果，然后按运营商提交登录。
     */
    public void openLoginAuth(boolean isFinish) {
        // With no context, the failure goes to StatsReporter only, and the listener is not called.
        if (this.context == null) {
            StatsReporter.getInstance().reportFailure(
                    1014,
                    "Unknown_Operator",
                    3,
                    "1", "0",
                    ResultUtil.build(1014, "未初始化", "未初始化"),
                    System.currentTimeMillis() + "", 0L, 0L,
                    "1014", "未初始化", true, true);
            return;
        }

        // Uptime and wall-clock start values are taken together and travel with the task so later
        // reports can time the attempt.
        long loginAuthStartUptime = SystemClock.uptimeMillis();
        long loginAuthStartTime = System.currentTimeMillis();

        try {
            Logger.info("ProcessFenroNiaLogger", "openLoginAuthMethod start ");
            // A missing network and a login already in progress give the same listener result:
            // 1031 with type 3.
            if (!NetworkUtil.isNetworkAvailable(context) || !SdkConfig.canLogin.get()) {
                notifyResult(1031, OperatorManager.getInstance().getOperator(context),
                        ResultUtil.build(1031, "拉起授权页请求频繁", "拉起授权页请求频繁"), 3, "1031", "拉起授权页请求频繁", SystemClock.uptimeMillis(), loginAuthStartUptime, loginAuthStartTime);
                return;
            }

            // Shared start times are stored in SdkConfig only after the checks pass, so a rejected
            // call leaves them unchanged.
            SdkConfig.authStartUptime = SystemClock.uptimeMillis();
            SdkConfig.authStartTime = System.currentTimeMillis();
            StatsReporter.getInstance().reportLogin(3, null, loginAuthStartUptime, loginAuthStartTime);
            SdkConfig.loginPending = false;
            // The operator string chosen here selects the login branch in LoginTask; any value
            // other than CUCC or CTCC goes to the CMCC path.
            submitLogin(executor, isFinish, OperatorManager.getInstance().getOperator(context), loginAuthStartUptime, loginAuthStartTime);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionFenroNiaTask", "openLoginAuthMethod Exception_e=", e);

            // Any exception thrown before submission becomes result 1014, with the exception's
            // simple class name as the error message.
            notifyResult(1014, OperatorManager.getInstance().getOperator(context),
                    ResultUtil.build(1014, e.getClass().getSimpleName(),
                            "openLoginAuthMethod--Exception_e=" + e.toString()), 3, "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis(), loginAuthStartUptime, loginAuthStartTime);
        }
    }

    /**
     * 调用 AuthListener 的 onFinished。
     */
    private void onAuthFinished() {
        // Called by LoginTask just before dispatch, so onFinished fires before the operator login
        // starts.
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    /**
     * fetchMobileNumber uses this path to deliver code 1000 together with the token JSON.
     */
    public void notifyFailure(int errorCode, String operator, String message, String token, long startTime, long elapsedTime, long deadline) {
        if (this.listener != null) {
            this.listener.onError(errorCode, operator, message, token, startTime, elapsedTime, deadline);
        }
    }

    /**
     * Error and result details are passed through unchanged; the type argument tells callers
     * apart, with 3 for manager and task paths and 4 for CMCC callback results.
     */
    public void notifyResult(int resultCode, String operator, String response, int type, String errorId, String errorMessage, long startTime, long elapsedTime, long deadline) {
        if (this.listener != null) {
            this.listener.onResult(resultCode, operator, response, type, errorId, errorMessage, startTime, elapsedTime, deadline);
        }
    }

    /**
     * 用运营商返回的 token 生成加密的 token 并回调结果。
     *
     * @param inputOperator 运营商标识
     * @param inputIsFinished 是否关闭页面
     * @param inputStartUptime 开始时间 uptime
     * @param inputStartTime 开始时间 wall-clock
     */
    private void fetchMobileNumber(String inputOperator, String inputOperatorType, String token, boolean inputIsFinished, long inputStartUptime, long inputStartTime, long elapsedTime) {
        try {
            // The payload bundles the app id, the operator token, two device identifiers from
            // preferences and fixed version and type fields.
            String appId = PrefsUtil.get(context, "appId", "");
            String accountFlag = PrefsUtil.get(context, "accountFlag", "");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ap", appId);
            jsonObject.put("tk", token);
            jsonObject.put("dd", PrefsUtil.get(context, "DID", ""));
            jsonObject.put("ud", PrefsUtil.get(context, "uuid", ""));
            jsonObject.put("vs", "2.3.4.3");
            jsonObject.put("tp", "0");

            // The derived key string must be longer than 16 characters: the first 16 are the key
            // and the rest are the IV. A shorter string throws here, and the catch below turns
            // that into result 1014.
            String key = CryptoUtils.getKey(appKey);
            String key16 = key.substring(0, 16);
            String iv = key.substring(16);
            byte[] mobileNumBytes = jsonObject.toString().getBytes("utf-8");

            byte[] encryptBytes = CryptoUtils.encrypt(mobileNumBytes, key16, iv);
            // These flags give a single-line URL-safe string.
            String encryptValue = Base64.encodeToString(encryptBytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

            JSONObject objectResponse = new JSONObject();

            String data;

            // With accountFlag "1" the app id goes into the token. For example, type "1" and app
            // id "abc" give "A1abc-" plus the encoded value; any other flag gives "A1-" plus the
            // encoded value.
            if (ResultUtil.isNotEmpty(accountFlag) && "1".equals(accountFlag)) {
                data = "A" + inputOperatorType + appId + "-" + encryptValue;
            } else {
                data = "A" + inputOperatorType + "-" + encryptValue;
            }

            objectResponse.put("token", data);
            // Resets the stored timeend preference to 0 once a token has been built.
            PrefsUtil.put(context, "timeend", 0L);

            // The listener receives the JSON string {"token": data} along with the raw operator
            // token.
            notifyFailure(1000, inputOperator, objectResponse.toString(), token, inputStartUptime, inputStartTime, elapsedTime);

            // The auth page is closed only when the caller asked for it and a helper exists; the
            // catch branch does the same after an error.
            if (inputIsFinished && authHelper != null) {
                authHelper.quitAuthActivity();
            }
        } catch (Exception e) {
            Logger.error("ExceptionFenroNiaTask", "getMobileNum Exception_e=", e);

            notifyResult(1014, inputOperator,
                    ResultUtil.build(1014, e.getClass().getSimpleName(),
                            "getMobileNum--Exception_e=" + e.toString()), 3, "1014", e.getClass().getSimpleName(), inputStartUptime, inputStartTime, elapsedTime);

            if (inputIsFinished && authHelper != null) {
                authHelper.quitAuthActivity();
            }
        }
    }
}
