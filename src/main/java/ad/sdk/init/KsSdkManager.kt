/*
 * Registers the KS provider and initialises the KS SDK, then keeps the SDK's load manager for code
 * in this module. isDebug and isShowNotification are read only inside initSdk, so changes must be
 * made before calling it.
 */
package ad.sdk.init

import android.content.Context
import cn.briletia.core.entity.AdProviderEntity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.SdkConfig
import ad.ks.provider.KsProvider
import ad.registry.AdProviderManager
import app.ad.core.ks.KsLocationController

object KsSdkManager {
    var isDebug=true
    var isShowNotification=false
    internal var loadManager : KsLoadManager? = null

    fun initSdk(context: Context, adProviderType: String, ksAdAppId: String, appName:String){
        AdProviderManager.register(AdProviderEntity(adProviderType,ksAdAppId, KsProvider::class.java.name))
        KsAdSDK.init(context, SdkConfig.Builder()
                .customController(KsLocationController())
                .appId(ksAdAppId)
                .appName(appName)
                .showNotification(isShowNotification) // 是否在 Notification 中显示下载信息
                .debug(isDebug)
                .build())
        // loadManager stays null until initSdk has run, and it is fetched only after KsAdSDK.init
        // returns.
        loadManager = KsAdSDK.getLoadManager()
    }


}
