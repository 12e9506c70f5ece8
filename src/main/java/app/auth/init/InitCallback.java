/*
 * Handles the server's reply to the SDK initialization request for one attempt of an AuthTask. A
 * reply with retCode "0" and a data object has its per-carrier credentials, report and preload
 * flags, timeouts and carrier switches written to preferences through PrefsUtil, and the task is
 * then told of success with code 1022. Other replies go to AuthTask.onAuthResult with a failure
 * code: 1019 for a non-zero retCode, 1002 for an empty reply or missing data, 1032 for a disabled
 * account, 1014 for a parse error and 1007 for a transport error. Every outcome passes the attempt
 * number, the elapsed uptime since initialDelayMillis, and timeoutMillis.
 */
package app.auth.init;

import android.os.SystemClock;

import java.util.Map;

import app.auth.SdkConfig;
import app.auth.sdk.callback.BaseCallback;
import app.auth.report.StatsReporter;
import app.auth.util.Logger;
import app.auth.util.PrefsUtil;
import app.auth.util.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback bound to one AuthTask attempt, so one instance carries the attempt number and timing
 * that every report from it uses.
 */
public class InitCallback extends BaseCallback {
    /**
     * Attempt number passed to each report; only attempt 1 can trigger onInitComplete.
     */
    public final int executionCount;
    public final Map params;
    /**
     * Receives every outcome and supplies the Context for all preference reads and writes.
     */
    public final AuthTask authTask;
    public final long timeoutMillis;
    /**
     * Used as a start mark on the SystemClock.uptimeMillis clock, since each report sends uptime
     * minus this value as the elapsed time.
     */
    public final long initialDelayMillis;

    public InitCallback(AuthTask authTask, Map params, int executionCount, long initialDelayMillis, long timeoutMillis) {
        this.authTask = authTask;
        this.params = params;
        this.executionCount = executionCount;
        this.initialDelayMillis = initialDelayMillis;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Parses the reply and reports exactly one result per call, unless an exception outside the
     * three caught types escapes.
     */
    @Override
    public void onResult(String response) {
        try {
            // Logs the request params and raw reply only when both SdkConfig.enableLog and
            // SdkConfig.debugLog are set.
            if (SdkConfig.enableLog && SdkConfig.debugLog) {
                Logger.debug("ProcessFenroNiaLogger", "initStart params", this.params, "\nresult==", response);
            }
            if (ResultUtil.isNotEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String retCode = json.optString("retCode");
                // retCode is compared as text, and optString returns an empty string for a missing
                // key, so a reply without retCode also reports 1019.
                if (!"0".equals(retCode)) {
                    this.authTask.onAuthResult(1019, this.executionCount, ResultUtil.buildResult(1019, AuthTask.getErrorMessage(this.authTask, response), response), retCode, response, SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
                } else {
                    // All fields below use optString, so an absent key reads as empty; most writes
                    // skip empty values, but the credential writes before the accOff check do not,
                    // and they overwrite stored values with empty strings.
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        String cmccAppid = data.optString("cmccAppid");
                        String cmccAppkey = data.optString("cmccAppkey");
                        String cuccAppid = data.optString("cuccAppid");
                        String cuccAppkey = data.optString("cuccAppkey");
                        String woClientId = data.optString("woClientId");
                        String woClientSecret = data.optString("woClientSecret");
                        String ctccAppid = data.optString("ctccAppid");
                        String ctccAppkey = data.optString("ctccAppkey");
                        String appId = data.optString("appId");
                        String reportFlag = data.optString("reportFlag");
                        String reportCount = data.optString("reportCount");
                        String reportMax = data.optString("reportMax");
                        String cmccPreFlag = data.optString("cmccPreFlag");
                        String cuccPreFlag = data.optString("cuccPreFlag");
                        String ctccPreFlag = data.optString("ctccPreFlag");
                        String initFlag = data.optString("initFlag");
                        String authPageFlag = data.optString("authPageFlag");
                        String preFailFlag = data.optString("preFailFlag");
                        String ispStatus = data.optString("ispStatus");
                        String pks = data.optString("pks");
                        String cmccfn = data.optString("cmccfn");
                        String accOff = data.optString("accOff");
                        String accountFlag = data.optString("accountFlag");
                        String pstyle = data.optString("pstyle");
                        String ns = data.optString("ns");
                        String backrp = data.optString("backrp");
                        String rptDly = data.optString("rptDly");
                        // Wall-clock time of this successful init, stored before any flag is
                        // parsed.
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "initTimestart", System.currentTimeMillis());
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "cmccAppid", cmccAppid);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "cmccAppkey", cmccAppkey);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "ctccAppid", ctccAppid);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "ctccAppkey", ctccAppkey);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "cuccAppid", cuccAppid);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "cuccAppkey", cuccAppkey);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "woClientId", woClientId);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "woClientSecret", woClientSecret);
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "appId", appId);
                        // Set before the accOff check, so a disabled account still leaves the
                        // credentials and this flag stored.
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "isInitCache", true);
                        if (ResultUtil.isNotEmpty(accOff)) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // value, which the catch below reports as 1014.
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "accOff", Integer.parseInt(accOff));
                            // An accOff of 1 reports 1032 and returns, so no timeout, flag or
                            // switch below is written and notifyResult is not called.
                            if (Integer.parseInt(accOff) == 1) {
                                this.authTask.onAuthResult(1032, this.executionCount, ResultUtil.buildResult(1032, "用户被禁用", "用户被禁用"), "1032", "check_error", SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
                                return;
                            }
                        }
                        if (ResultUtil.isNotEmpty(rptDly)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "rptDly", rptDly);
                        }
                        if (ResultUtil.isNotEmpty(backrp)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "backrp", backrp);
                        }
                        if (ResultUtil.isNotEmpty(ns)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "ns", ns);
                        }
                        if (ResultUtil.isNotEmpty(pstyle)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "pstyle", pstyle);
                        }
                        if (ResultUtil.isNotEmpty(cmccfn)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cmccfn", cmccfn);
                        }
                        if (ResultUtil.isNotEmpty(accountFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "accountFlag", accountFlag);
                        }
                        // "sto" carries the init, phone-info and auth-page timeouts, comma separated
                        String sto = data.optString("sto");
                        // A value with one comma splits into two parts, so timeouts[2] throws
                        // and the catch below reports 1014; three values such as "5,4,4" are needed.
                        if (ResultUtil.isNotEmpty(sto) && sto.contains(",")) {
                            String[] timeouts = sto.split(",");
                            // Parts past the third are ignored, and parts are not trimmed, so "5,
                            // 4, 4" fails Integer.parseInt on " 4" and reports 1014.
                            String initTimeOut = timeouts[0];
                            String phoneInfoTimeOut = timeouts[1];
                            String openLoginAuthTimeOut = timeouts[2];
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "initTimeOut", Integer.parseInt(initTimeOut));
                            // The server value is used only while SdkConfig.defaultPhoneTimeOut
                            // is still 4; any other local setting wins.
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "getPhoneInfoTimeOut", 4 == SdkConfig.defaultPhoneTimeOut ? Integer.parseInt(phoneInfoTimeOut) : SdkConfig.defaultPhoneTimeOut);
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "openLoginAuthTimeOut", Integer.parseInt(openLoginAuthTimeOut));
                        }
                        if (ResultUtil.isNotEmpty(authPageFlag)) {
                            // authPageFlag, the report flags and the preload flags are stored as
                            // long, but reportMax is stored as int.
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "authPageFlag", Long.parseLong(authPageFlag));
                        }
                        if (ResultUtil.isNotEmpty(reportFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "reportFlag", Long.parseLong(reportFlag));
                        }
                        if (ResultUtil.isNotEmpty(reportCount)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "reportCount", Long.parseLong(reportCount));
                        }
                        if (ResultUtil.isNotEmpty(reportMax)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "reportMax", Integer.parseInt(reportMax));
                        }
                        if (ResultUtil.isNotEmpty(cmccPreFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cmccPreFlag", Long.parseLong(cmccPreFlag));
                        }
                        if (ResultUtil.isNotEmpty(cuccPreFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cuccPreFlag", Long.parseLong(cuccPreFlag));
                        }
                        if (ResultUtil.isNotEmpty(ctccPreFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "ctccPreFlag", Long.parseLong(ctccPreFlag));
                        }
                        // An empty or "0" initFlag stores the fallback 3600; any other value is
                        // parsed, so "7200" stores 7200 and "abc" reports 1014.
                        if (ResultUtil.isEmpty(initFlag) || "0".equals(initFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "initFlag", 3600L);
                        } else {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "initFlag", Long.parseLong(initFlag));
                        }
                        if (ResultUtil.isNotEmpty(preFailFlag)) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "preFailFlag", Long.parseLong(preFailFlag));
                        }
                        // An empty pks is replaced by the built-in constant, so a value is always
                        // stored under this key.
                        PrefsUtil.put(AuthTask.getContext(this.authTask), "pks", ResultUtil.isNotEmpty(pks) ? pks : "0MFwwDTXTJlIDxsjWANXVQVEHCySmIPLXZUjiCzxJfjH3ThLHXrugeiaKo1cpcUZ76X/UamB0p4uN4XE/2tSoOGL0SvfwrE9BYwQJ/CF1YViifDMpoS61umgDIeEWWH==");
                        // one switch digit per carrier: cmcc, cucc, ctcc and optionally wo
                        if (ResultUtil.isNotEmpty(ispStatus) && ispStatus.length() >= 4) {
                            // Each character is parsed on its own, so "1101" gives cmcc 1, cucc 1,
                            // ctcc 0 and wo 1; a non-digit reports 1014 and characters past the
                            // fourth are ignored.
                            int cmccSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(0)));
                            int cuccSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(1)));
                            int ctccSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(2)));
                            int woSwitch = Integer.parseInt(String.valueOf(ispStatus.charAt(3)));
                            // Old values are read before the new ones are written, and default to
                            // 1 when never stored; a change in any of the four sends one
                            // switch-change report.
                            int oldCmccSwitch = PrefsUtil.get(AuthTask.getContext(this.authTask), "cmccSwitch", 1);
                            int oldCuccSwitch = PrefsUtil.get(AuthTask.getContext(this.authTask), "cuccSwitch", 1);
                            int oldCtccSwitch = PrefsUtil.get(AuthTask.getContext(this.authTask), "ctccSwitch", 1);
                            int oldWoSwitch = PrefsUtil.get(AuthTask.getContext(this.authTask), "woSwitch", 1);
                            if (oldCmccSwitch != cmccSwitch || oldCuccSwitch != cuccSwitch || oldCtccSwitch != ctccSwitch || woSwitch != oldWoSwitch) {
                                StatsReporter.getInstance().reportSwitchChange(AuthTask.getContext(this.authTask));
                            }
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "woSwitch", woSwitch);
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cmccSwitch", cmccSwitch);
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cuccSwitch", cuccSwitch);
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "ctccSwitch", ctccSwitch);
                        } else if (ResultUtil.isNotEmpty(ispStatus) && ispStatus.length() == 3) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cmccSwitch", Integer.parseInt(String.valueOf(ispStatus.charAt(0))));
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "cuccSwitch", Integer.parseInt(String.valueOf(ispStatus.charAt(1))));
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "ctccSwitch", Integer.parseInt(String.valueOf(ispStatus.charAt(2))));
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "woSwitch", 0);
                        }
                        // initResult is set and onInitComplete runs only on the first attempt and
                        // only while preResult is not already stored as true.
                        if (!PrefsUtil.get(AuthTask.getContext(this.authTask), "preResult", false) && 1 == this.executionCount) {
                            PrefsUtil.put(AuthTask.getContext(this.authTask), "initResult", true);
                            AuthTask.onInitComplete(this.authTask, AuthTask.getContext(this.authTask));
                        }
                        // Reached on every successful parse that was not stopped by accOff,
                        // whether or not onInitComplete ran.
                        AuthTask.notifyResult(this.authTask, this.executionCount, "初始化成功", false, ResultUtil.buildResult(1022, "初始化成功", "初始化成功"), SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
                    } else {
                        // retCode was "0" but data was missing or not an object, so 1002 is
                        // reported with retCode "0".
                        this.authTask.onAuthResult(1002, this.executionCount, ResultUtil.buildResult(1002, AuthTask.getErrorMessage(this.authTask, response), response), retCode, AuthTask.getErrorMessage(this.authTask, response), SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
                    }
                }
            } else {
                // An empty reply reports 1002 and passes the raw reply as the detail.
                this.authTask.onAuthResult(1002, this.executionCount, ResultUtil.buildResult(1002, AuthTask.getErrorMessage(this.authTask, response), response), "1002", response, SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
            }
        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Preferences written before the failing parse are not rolled back, so a 1014 can
            // leave some values from this reply stored.
            e.printStackTrace();
            Logger.error("ExceptionFenroNiaTask", "getOperatorData Exception_e=", e);
            this.authTask.onAuthResult(1014, this.executionCount, ResultUtil.buildResult(1014, e.getClass().getSimpleName(), "getOperatorData--Exception_e=" + e.toString()), "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
        }
    }

    /**
     * Transport failure reports 1007, with the raw response prefixed by "getOperatorInfo()" as the
     * detail.
     */
    @Override
    public void onError(String response, String message) {
        this.authTask.onAuthResult(1007, this.executionCount, ResultUtil.buildResult(1007, message, "getOperatorInfo()" + response), "1007", message, SystemClock.uptimeMillis() - this.initialDelayMillis, this.timeoutMillis);
    }
}
