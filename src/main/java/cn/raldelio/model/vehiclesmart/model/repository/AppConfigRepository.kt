/*
 * Offers suspend network calls for keyword search, clipboard token and app config. Each one passes
 * the service call to executeResponse inside safeApiCall, so callers get an APIResult instead of a
 * raw response.
 */
package cn.raldelio.model.vehiclesmart.model.repository

import cn.briletia.gumpert.common.model.APIResult
import app.net.BaseRepository
import cn.raldelio.model.vehiclesmart.model.beans.AppConfig
import cn.raldelio.model.vehiclesmart.model.beans.KeyWordSearchResult
import cn.raldelio.model.vehiclesmart.model.beans.TokenResponse
import app.net.client.ApiClientConfig

/**
 * 关于 AppConfig 的仓库类
 */
object AppConfigRepository : BaseRepository() {

    suspend fun requestKeyWordSearch(type: Int, keyword: String): APIResult<KeyWordSearchResult> {
        return safeApiCall {
            executeResponse(ApiClientConfig.appConfigService.searchReceiptInfo(type, keyword))
        }
    }

    suspend fun requestTokenInfo(cityId: Int,token:String): APIResult<TokenResponse> {
        return safeApiCall {
            executeResponse(ApiClientConfig.appConfigService.getClipboardToken(cityId,token))
        }
    }

    /**
     * AppConfigManager.refreshTabInfo uses this result and acts only on APIResult.Success.
     */
    suspend fun requestTabInfo(cityId: Int): APIResult<AppConfig>{
        return safeApiCall {
            executeResponse(ApiClientConfig.appConfigService.getAppConfig(cityId))
        }
    }
}
