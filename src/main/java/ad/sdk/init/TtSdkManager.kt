package ad.sdk.init

import android.content.Context
import cn.briletia.core.entity.AdProviderEntity
import com.bykv.vk.openvk.TTCustomController
import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfManager
import com.bykv.vk.openvk.TTVfSdk
import ad.csj.CsjProvider
import ad.registry.AdConfig2
import ad.registry.AdProviderManager

object TtSdkManager {
    var isAllowShowNotify = true//是否允许sdk展示通知栏提示
    var themeStatus:Int=0
    var isDebug=AdConfig2.isDebug
    var titleBarTheme:Int=0
    var networkType=5
    var keywords: String?=null
    var data: String?=null
    var isPaid=false
    var initCallback: TTVfSdk.InitCallback?=null
    var isSupportMultiProcess=true
    var customController:TTCustomController?=TtCustomController()
    fun initSdk(context: Context, adProviderType: String, csjAdAppId: String,appName:String){
        // The provider is registered before the SDK is initialised, so it is registered even if
        // init later fails.
        AdProviderManager.register(AdProviderEntity(adProviderType, csjAdAppId, CsjProvider::class.java.name))
        val config = TTVfConfig.Builder()
                .appId(csjAdAppId)
                .appName(appName)
                .useTextureView(false)// 使用TextureView控件播放视频,true为使用，默认为false
                .needClearTaskReset()
                .themeStatus(themeStatus)//0 - 浅色、1 - 深色
                .titleBarTheme(titleBarTheme)//0 - 浅色、1 - 深色
                .allowShowNotify(isAllowShowNotify)
                .debug(isDebug)
                .directDownloadNetworkType()
                .supportMultiProcess(isSupportMultiProcess)
                .paid(isPaid)//是否是付费应用
                .asyncInit(false)
                .apply {
                    // Optional fields are set only when non-null, so unset values are simply not
                    // passed to the builder.
                    if (keywords!=null) keywords(keywords)
                }.apply {
                    if (data!=null) data(data)
                }.apply {
                    if (customController!=null) customController(customController)
                }
                .build()
        // The caller's initCallback is used when set; otherwise a fresh logging callback.
        TTVfSdk.init(context, config, initCallback ?: TtInitCallback())
    }

    /**
     * Read from the SDK on each access, so it follows the latest init result.
     */
    internal val isInitSuccess get() = TTVfSdk.isInitSuccess()
    /**
     * Taken from the SDK on each access, so it is the manager of the initialised SDK.
     */
    internal val vfManager get() = TTVfSdk.getVfManager()
}
