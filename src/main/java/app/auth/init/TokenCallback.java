/*
 * Handles the CMCC helper's loginAuth result, turning the returned JSON into one listener outcome.
 * Result 103000 with a non-empty token goes to the manager's token step, with operator type "1" or
 * "5" taken from the cmccSwitch preference. A listed set of codes reports 1007, 200020 reports
 * nothing, and every other failure reports 1003. Exceptions report 1014. Most failure branches
 * also close the auth page when quitOnFinish is set.
 */
package app.auth.init;

import com.cmic.gen.sdk.auth.GenTokenListener;

import org.json.JSONObject;

import app.auth.util.Logger;
import app.auth.util.PrefsUtil;
import app.auth.util.ResultUtil;
import app.auth.util.ResultUtils;

/**
 * CMCC GW AUTH 回调实现。
 * 解析 getToken 返回并根据 PrefsUtil cmccSwitch 发送 token，处理成功/异常/关闭页面。
 */
public class TokenCallback implements GenTokenListener {
    public final String operator;
    public final boolean quitOnFinish;
    public final long startTime;
    public final long elapsedTime;
    public final long deadline;
    public final FenroNiaManager manager;

    /**
     * 构造一个 TokenCallback。
     *
     * @param inputOperator 运营商标识
     * @param inputFinish 是否关闭页面
     * @param inputStartTime 上报开始时间
     */
    public TokenCallback(FenroNiaManager manager, String inputOperator, boolean inputFinish, long inputStartTime, long elapsedTime, long deadline) {
        // The three long values arrive in the order openCmccAuth passed them and go to the manager
        // unchanged.
        this.manager = manager;
        this.operator = inputOperator;
        this.quitOnFinish = inputFinish;
        this.startTime = inputStartTime;
        this.elapsedTime = elapsedTime;
        this.deadline = deadline;
    }

    @Override
    public void onGetTokenComplete(int cmccCode, JSONObject cmccJsonObject) {
        try {
            int resultCode;
            if (cmccJsonObject != null) {
                if (cmccJsonObject.has("resultCode")) {
                    // optInt gives 0 when the value is not a number, and that leads to the generic
                    // 1003 branch.
                    resultCode = cmccJsonObject.optInt("resultCode");

                    // Success needs both a token key and code 103000; a 103000 result with no
                    // token key fails this test and, matching none of the later codes, ends in the
                    // final 1003 branch.
                    if (cmccJsonObject.has("token") && resultCode == 103000) {
                        String token = cmccJsonObject.optString("token");

                        // An empty token reports 1003 but leaves the auth page open, unlike the
                        // other failure branches.
                        if (ResultUtil.isNotEmpty(token)) {
                            // A missing cmccSwitch counts as 1; any other stored number selects
                            // type "5".
                            int type = PrefsUtil.get(FenroNiaManager.getContext(manager), "cmccSwitch", 1);

                            if (1 == type) {
                                FenroNiaManager.sendToken(manager, this.operator, "1", token, this.quitOnFinish, this.startTime, this.elapsedTime, this.deadline);
                            } else {
                                FenroNiaManager.sendToken(manager, this.operator, "5", token, this.quitOnFinish, this.startTime, this.elapsedTime, this.deadline);
                            }
                        } else {
                            manager.notifyResult(1003, this.operator,
                                    ResultUtil.build(resultCode, ResultUtils.getErrorMsg(cmccJsonObject), "loginAuth()" + cmccJsonObject.toString()), 4, "" + resultCode,
                                    ResultUtils.getErrorMsg(cmccJsonObject),
                                    this.startTime, this.elapsedTime, this.deadline);
                        }
                    } else if (resultCode == 102101 || resultCode == 102102 || resultCode == 102103 || resultCode == 200025 || resultCode == 102507) {
                        // These five codes are reported as 1007 rather than 1003, with the CMCC
                        // code kept as the error id.
                        manager.notifyResult(1007, this.operator,
                                ResultUtil.build(resultCode, ResultUtils.getErrorMsg(cmccJsonObject), "loginAuth()" + cmccJsonObject.toString()), 4, "" + resultCode,
                                ResultUtils.getErrorMsg(cmccJsonObject),
                                this.startTime, this.elapsedTime, this.deadline);

                        if (this.quitOnFinish && FenroNiaManager.getAuthHelper(manager) != null) {
                            FenroNiaManager.getAuthHelper(manager).quitAuthActivity();
                        }
                    } else if (resultCode == 200020) {
                        // 200020 不回调结果
                    } else {
                        // Any remaining code, including 0 from a non-numeric resultCode, is
                        // reported as 1003 with the original code as the error id.
                        manager.notifyResult(1003, this.operator,
                                ResultUtil.build(resultCode, ResultUtils.getErrorMsg(cmccJsonObject), "loginAuth()" + cmccJsonObject.toString()), 4, "" + resultCode,
                                ResultUtils.getErrorMsg(cmccJsonObject),
                                this.startTime, this.elapsedTime, this.deadline);
                        if (this.quitOnFinish && FenroNiaManager.getAuthHelper(manager) != null) {
                            FenroNiaManager.getAuthHelper(manager).quitAuthActivity();
                        }
                    }
                } else {
                    // Without a resultCode key, both the reported code and the error id are 1003.
                    manager.notifyResult(1003, this.operator,
                            ResultUtil.build(1003, ResultUtils.getErrorMsg(cmccJsonObject), "loginAuth()" + cmccJsonObject.toString()), 4, "1003",
                            ResultUtils.getErrorMsg(cmccJsonObject),
                            this.startTime, this.elapsedTime, this.deadline);
                    if (this.quitOnFinish && FenroNiaManager.getAuthHelper(manager) != null) {
                        FenroNiaManager.getAuthHelper(manager).quitAuthActivity();
                    }
                }
            } else {
                // A null response gets a fixed message, since there is no JSON to take an error
                // from.
                manager.notifyResult(1003, this.operator,
                        ResultUtil.build(1003, "SDK获取token失败", "SDK获取token失败"), 4, "1003", "SDK获取token失败",
                        this.startTime, this.elapsedTime, this.deadline);
                if (this.quitOnFinish && FenroNiaManager.getAuthHelper(manager) != null) {
                    FenroNiaManager.getAuthHelper(manager).quitAuthActivity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionFenroNiaTask", "mCMCCLoginMethod--Exception_e=" + e.toString());

            // Exceptions thrown anywhere above, including inside the token step's callers, are
            // reported as 1014 with type 4.
            manager.notifyResult(1014, this.operator,
                    ResultUtil.build(1014, e.getClass().getSimpleName(),
                            "mCMCCLoginMethod--Exception_e=" + e.toString()), 4, "1014", e.getClass().getSimpleName(),
                    this.startTime, this.elapsedTime, this.deadline);
            if (this.quitOnFinish && FenroNiaManager.getAuthHelper(manager) != null) {
                FenroNiaManager.getAuthHelper(manager).quitAuthActivity();
            }
        }
    }
}
