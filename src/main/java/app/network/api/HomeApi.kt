/*
 * Retrofit declarations for the home screen: launch config per city, a paged goods list and paged
 * article lists per category. Responses and payloads are declared non-null.
 */
package app.network.api

import cn.briletia.gumpert.common.net.APIResponse
import cn.raldelio.model.vehiclesmart.model.beans.HomeArticleGroup
import cn.raldelio.model.vehiclesmart.model.beans.HomePageInfo
import cn.raldelio.model.vehiclesmart.model.beans.HomeRecommendsGoods
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {

    @GET("v5/base/launch_config")
    suspend fun getHomePageInfo(@Query("city_id") cityId: String): APIResponse<HomePageInfo>

    @GET("api/shop/goods_list")
    suspend fun getRecommendGoods(@Query("page") page: Int): APIResponse<HomeRecommendsGoods>

    /**
     * Page index and page size are sent as Strings here, unlike the Int page on the goods list.
     */
    @GET("v5/base/article_news_classify")
    suspend fun getArticleGroup(
        @Query("classify_id") categoryId: String,
        @Query("page") pageIndex: String,
        @Query("page_size") pageSize: String
    ): APIResponse<HomeArticleGroup>
}
