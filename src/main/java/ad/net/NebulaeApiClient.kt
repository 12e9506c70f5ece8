package ad.net

import app.ad.constants.BaseApiClient
import cn.briletia.core.manager.NebulaeManager
import okhttp3.OkHttpClient

object NebulaeApiClient : BaseApiClient() {
    private val serviceLazy = lazy {
        val baseUrl = if(NebulaeManager.getIsOnLine()){
            "https://api.adservice.example/"
        }else{
            "https://api-test.adservice.example/"
        }
        create(NebulaeApiService::class.java, baseUrl)
    }
    val service by serviceLazy

    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(SignedRequestInterceptor())

    }
}
