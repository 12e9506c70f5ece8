/*
 * Retrofit declarations for the Mine page: its configuration per city id, and the user's medal
 * data with an untyped payload.
 */
package app.network.api

import cn.briletia.gumpert.common.net.APIResponse
import cn.raldelio.model.vehiclesmart.model.beans.MinePageConfig
import retrofit2.http.GET
import retrofit2.http.Query

interface MineApi {

    @GET("api/auto/my")
    suspend fun getMinePageConfig(@Query("city_id") cityId: Int): APIResponse<MinePageConfig?>

    @GET("api/auto/user/medal")
    suspend fun getUserMedal(): APIResponse<*>?
}
