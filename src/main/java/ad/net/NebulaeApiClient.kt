/*
 * Exposes a lazily built NebulaeApiService on a production or test host and registers
 * SignedRequestInterceptor on its OkHttp builder.
 */
package ad.net

import app.net.NetworkModule
import cn.briletia.core.R
import cn.briletia.core.manager.NebulaeManager
import okhttp3.OkHttpClient

object NebulaeApiClient : NetworkModule() {
    /**
     * The host is picked once, on first access of service; a later change in NebulaeManager's
     * online state does not switch it.
     */
    private val serviceLazy = lazy {
        val baseUrl = if(NebulaeManager.isOnLine()){
            "https://api.adservice.example/"
        }else{
            NebulaeManager.context.getString(R.string.nebulae_test_host)
        }
        createService(NebulaeApiService::class.java, baseUrl)
    }
    val service by serviceLazy

    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(SignedRequestInterceptor())

    }
}
