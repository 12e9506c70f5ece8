/*
 * Receives the Umeng push registration result: on success the device token is stored in
 * PreferenceStore under umeng_device_token and logged, while on failure only the code, message and
 * package name are logged and nothing is stored.
 */
package app.push

import android.content.Context
import app.file.LogUtils
import app.file.check.PreferenceStore
import com.umeng.message.api.UPushRegisterCallback

class UmengPushCallback(private val context: Context) : UPushRegisterCallback {

    override fun onSuccess(deviceToken: String) {

        //注册成功会返回device token
        PreferenceStore.put(context, "umeng_device_token", deviceToken)
        LogUtils.info(
            "UmengManager", "注册成功：deviceToken：-------->  " +
                deviceToken
        )
    }

    override fun onFailure(code: String, message: String) {
        LogUtils.error(
            "UmengManager", "注册失败：-------->  " +
                "s:" + code +
                ",s1:" + message +
                "\n packageName = " + context.packageName
        )

    }


}
