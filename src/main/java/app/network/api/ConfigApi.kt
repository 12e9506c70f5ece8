/*
 * Retrofit declarations for start-up config, clipboard token lookup and keyword receipt search,
 * each keyed by query parameters. Unlike most account calls, these return a non-null APIResponse
 * whose payload may still be null.
 */
package app.network.api

import cn.briletia.gumpert.common.net.APIResponse
import cn.raldelio.model.vehiclesmart.model.beans.AppConfig
import cn.raldelio.model.vehiclesmart.model.beans.KeyWordSearchResult
import cn.raldelio.model.vehiclesmart.model.beans.TokenResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigApi {

    @GET("api/auto/config/init")
    suspend fun getAppConfig(@Query("city_id") cityId: Int): APIResponse<AppConfig?>

    @GET("api/auto/clipboard/token")
    suspend fun getClipboardToken(
        @Query("city_id") cityId: Int,
        @Query("token") token: String
    ): APIResponse<TokenResponse?>

    @GET("api/auto/search/rc")
    suspend fun searchReceiptInfo(
        @Query("type") type: Int,
        @Query("key_word") keyword: String
    ): APIResponse<KeyWordSearchResult?>
}
