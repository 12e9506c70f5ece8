/*
 * Declares Retrofit calls that fetch an ad by POST, each using the given position string as the
 * request URL. The companion holds values the request interceptor reads.
 */
package ads.api

import cn.briletia.gumpert.advertisment.model.bean.ObviTroApiResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

internal interface AdApiService {

    @POST
    suspend fun getObviTroAd(
        @Url positionId: String
    ): ObviTroApiResponse;

    @POST
    suspend fun getObviTroAd(
        @Url positionId: String,
        @Body page: RequestBody
    ): ObviTroApiResponse

    // ── Static config read by the request interceptor ─────────────────────────

    companion object {
        var appId: String     = "YOUR_APP_ID"
        /**
         * appKey and appSecret go into the X-Satel-Authorization header and userAgent into the
         * user_agent field, so set them before the first request.
         */
        var appKey: String    = ""
        var appSecret: String = ""
        var userAgent: String = ""
    }
}
