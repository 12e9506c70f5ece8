package app.obvitro.repository

import ads.api.AdNetworkModule
import app.net.BaseRepository
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import okhttp3.FormBody

/**
 * ObviTro ad requests.
 */
object ObviTroRepository : BaseRepository() {

    /** One page of a feed position's ads. */
    suspend fun getObviTroAdPage(position: String, page: String): APIResult<ObviTroAdGroup> = safeApiCall {
        // The page goes in the form body, as given and unchecked; the position goes in the call
        // itself.
        val response = AdNetworkModule.apiService.getObviTroAd(position, FormBody.Builder().add("page", page).build())
        val ads = response.data
        // Success needs both status 0 and a body. Status 0 with no data still comes back as an
        // error carrying that status.
        if (response.status == 0 && ads != null) APIResult.Success(ads)
        else APIResult.Error(APIException(response.status, response.detail))
    }
}
