/*
 * Loads the mine-page configuration as an APIResult<MinePageConfig>. It first reads a stored
 * last-message timestamp, then requests the config for the currently selected city through a
 * safeApiCall and executeResponse wrapper.
 */
package app.account.repository

import app.base.BaseApplication
import app.file.check.PreferenceStore
import app.net.client.ApiClientConfig
import app.net.client.ApiErrorHandler
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.MinePageConfig
import f.a.b.city.LocationCache

object MineRepository : ApiErrorHandler() {
    suspend fun requestMinePageConfig() : APIResult<MinePageConfig> {
        // The stored value is cast with as Long, so a value of any other type under this key would
        // throw ClassCastException.
        val lastMessageTimestamp = PreferenceStore.get(BaseApplication.contextDelegate,
                "PREF_LAST_MESSAGE_VIEW_TIME", 0L) as Long
        // The call is wrapped by AccountRepository's safeApiCall, not the one this object inherits
        // from ApiErrorHandler.
        return AccountRepository.safeApiCall {
            // Falls back to city id 1 when no city is selected
            val response = ApiClientConfig.mineService.getMinePageConfig(LocationCache.getCurrentCity()?.id ?: 1)

            executeResponse(response)
        }
    }
}
