/*
 * Wraps three home-page endpoints of ApiClientConfig.homeService. Each call runs inside the
 * inherited safeApiCall, which hands the raw service response to executeResponse to build the
 * result.
 */
package app.account.repository

import app.net.client.ApiClientConfig
import app.net.client.ApiErrorHandler

object HomeRepository : ApiErrorHandler() {
    suspend fun requestHomePageInfo(cityId: String, useCache: Boolean = false) = safeApiCall {
        val response = ApiClientConfig.homeService.getHomePageInfo(cityId)
        executeResponse(response)
    }

    suspend fun requestHomePageArticles(id: Int, page: Int) = safeApiCall {
        // The article endpoint takes only string arguments, so id and page are converted, and the
        // page size is always ten items.
        val response = ApiClientConfig.homeService.getArticleGroup(id.toString(), page.toString(), "10")
        executeResponse(response)
    }

    suspend fun requestHomePageRecommendGoods(page: Int) = safeApiCall {
        val response = ApiClientConfig.homeService.getRecommendGoods(page)
        executeResponse(response)
    }
}
