/*
 * Declares the Retrofit POST endpoints for ad ids, ads, ad configs and info reporting. Each
 * endpoint takes its path as a @Url argument and a form body, which SignedRequestInterceptor turns
 * into signed, gzipped JSON. The companion holds mutable global settings that the request builders
 * and signer read.
 */
package ad.net

import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeApiResponse
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.core.nebulae.net.APIResponse
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface NebulaeApiService {

    companion object {
        var channel: String = ""
        var version: String = ""
        var appKey: String = ""
        var appSecret: String = ""
        var userAgent: String = ""
        var cityId: String = ""
        var deviceId: String = ""
        var token: String = ""
        /**
         * apiConfig returns the companion object itself, and WX_ID returns whatever token
         * currently holds.
         */
        val apiConfig get() = this
        val WX_ID get() = token
    }

    @POST
    suspend fun getNebulaeAdAppId(
        @Url mediaId: String,
        @Body adUpInfo: FormBody
    ): NebulaeAppIdBean

    @POST
    suspend fun getNebulaeAd(@Url positionId: String, @Body adUpInfo: FormBody): NebulaeApiResponse

    @POST
    suspend fun getNebulaeAdConfig(
        @Url positionId: String,
        @Body adUpInfo: FormBody
    ): APIResponse<ConfigsGroup>

    @POST
    suspend fun upInfo(@Url positionId: String, @Body adUpInfo: FormBody)

}
