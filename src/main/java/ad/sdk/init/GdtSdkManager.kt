package ad.sdk.init

import ad.log.logInfo
import ad.provider.impl.GdtProvider
import ad.registry.AdProviderManager
import android.content.Context
import cn.briletia.core.entity.AdProviderEntity
import com.qq.e.comm.managers.GDTAdSdk

object GdtSdkManager {

    fun initSdk(context: Context, adProviderType: String, gdtAdAppId: String) {
        // Registered before the SDK starts, as the other SDKs are; loads fail while it is not started.
        AdProviderManager.register(AdProviderEntity(adProviderType, gdtAdAppId, GdtProvider::class.java.name))
        GDTAdSdk.initWithoutStart(context, gdtAdAppId)
        // The start result arrives only through this listener; a failure is only logged, and the
        // provider stays registered.
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
            }

            override fun onStartFailed(e: Exception?) {
                logInfo("GDT init failed: ${e?.message}")
            }
        })
    }
}
