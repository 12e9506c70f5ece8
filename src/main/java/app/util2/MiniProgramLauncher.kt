/*
 * Launches a mini program through the WeChat open SDK, after checking that an app ID is configured
 * and that the network is available.
 */
package app.util2

import android.content.Context
import android.text.TextUtils
import ad.net.NebulaeApiService
import cn.briletia.core.utils.NetUtil
import f.a.b.b.h.toast.ToastHelper as ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 打开小程序
 */
object MiniProgramLauncher {
    /**
     * 打开小程序
     *
     * @param context
     * @param applet_id  原始id
     * @param applet_path 跳转路径
     * @param miniprogramType 小程序版本类型
     */
    fun launchMiniProgram(context: Context, applet_id: String, applet_path: String, miniprogramType: Int) {
        // Without an app ID the user sees a toast, and without a network the method returns
        // silently with no message.
        if (TextUtils.isEmpty(NebulaeApiService.WX_ID)) {
            ToastUtils.showToast(context, "请查看是否传入了微信ID")
            return
        }
        if (!NetUtil.isNetworkAvailable(context)) {
            return
        }
        val api = WXAPIFactory.createWXAPI(context, NebulaeApiService.WX_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = applet_id //拉起的小程序的原始ID
        //0:拉取正式版本小程序
        //1:拉取测试版本小程序
        //2:拉取体验版本小程序
        req.miniprogramType = miniprogramType
        // An empty path leaves req.path unset instead of sending an empty string.
        if (applet_path.isNotEmpty()) {
            req.path = applet_path
        }
        api.sendReq(req)
    }
}
