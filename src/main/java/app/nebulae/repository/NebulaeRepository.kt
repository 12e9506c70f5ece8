/*
 * Wraps the Nebulae ad server's HTTP endpoints: fetching an app id for a media id, fetching the ad
 * configuration and the ads for a position, and uploading statistics. Each call first checks
 * connectivity and builds a form body carrying a req_id. It then runs the request through launch
 * and safeApiCall and passes the APIResult's data or error message to a callback or listener. The
 * requestIds map is the shared state: fetchConfig stores its generated req_id for each returned
 * Nebula position, and fetchAds and uploadStatistics send that value back, so fetchConfig should
 * run first for a position.
 */
package app.nebulae.repository

import ad.listener.BaseListener
import ad.net.ApiRepository
import ad.net.NebulaeApiClient
import ad.registry.AdProviderManager
import app.util2.Logger
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.utils.NetUtil
import okhttp3.FormBody
import java.util.UUID

/**
 * 星云广告数据请求仓库
 */
internal object NebulaeRepository : ApiRepository() {
    /**
     * Returns the object itself, so callers using instance and callers using the object name share
     * one requestIds map.
     */
    val instance get() = this

    //记录POS对应的req_id
    val requestIds: MutableMap<String, String> = LinkedHashMap()

    //获取AppId
    fun fetchAppId(mediaId: String, result: (Any) -> Unit) {

        if (!NetUtil.isNetworkConnected(NebulaeManager.context)) {
            // Offline, the callback gets the Int -1 instead of data or an error message, so
            // callers must check the type of the Any they receive.
            result(-1)
            Logger.info("没有网络")
            return
        }

        val paramsBuilder = FormBody.Builder().apply {
            val req = UUID.randomUUID().toString()
            addEncoded("req_id", req)
        }
        val body = paramsBuilder.build()
        launch("getNebulaeAppId$mediaId"){
            safeApiCall {
                val response = NebulaeApiClient.service.getNebulaeAdAppId("sdk/appid/$mediaId", body)
                executeResponseAppid(response)
            }.apply {
                if (this is APIResult.Success){
                    result(this.data)
                }
                if (this is APIResult.Error){
                    result(this.exception.msg)
                }
            }
        }

    }


    //获取配置
    fun fetchConfig(position: String, result: (Any) -> Unit) {

        // The UUID is created before the request so that the same value sent as req_id can later
        // be stored against each returned position.
        val req = UUID.randomUUID().toString()

        if (!NetUtil.isNetworkConnected(NebulaeManager.context)) {
            result(-1)
            Logger.info("没有网络")
            return
        }

        val paramsBuilder = FormBody.Builder().apply {
            addEncoded("req_id", req)
        }
        val body = paramsBuilder.build()
        launch("getNebulaeConfig$position"){
            safeApiCall {
                val providerEntity = AdProviderManager.getProviderEntity(AdProviderType.Nebula.value)
                // The path embeds the app id of the registered Nebula provider entity; with no
                // entity registered, the template renders the text null there.
                val response = NebulaeApiClient.service.getNebulaeAdConfig("sdk/config/${providerEntity?.appId}/$position", body)
                executeResponse(response)
            }.apply {
                if (this is APIResult.Success){
                    this.data.forEach { ad ->
                        if (ad.sdk == AdProviderType.Nebula.value){
                            // Only entries whose sdk is Nebula are recorded, and a repeated
                            // position overwrites its earlier req_id with this request's value.
                            requestIds[ad.position] =req
                        }
                    }
                    result(this.data)
                }
                if (this is APIResult.Error){
                    result(this.exception.msg)
                }
            }
        }

    }

    //获取广告
    fun fetchAds(position: String,providerType: String,listener: BaseListener, result: (ArrayList<NebulaeAd>) -> Unit) {

        if (!NetUtil.isNetworkConnected(NebulaeManager.context)) {
            Logger.info("没有网络")
            // Unlike fetchAppId and fetchConfig, an offline failure goes to the listener, and the
            // result callback is not called.
            listener.onAdFailed(providerType,"没有网络")
            return
        }
        val paramsBuilder = FormBody.Builder().apply {
            // Sends back the req_id that fetchConfig stored for this position, or an empty value
            // if none was stored.
            addEncoded("req_id", requestIds[position] ?: "")
        }
        val body = paramsBuilder.build()
        launch("getNebulaeAd$position"){
            safeApiCall {
                val providerEntity = AdProviderManager.getProviderEntity(AdProviderType.Nebula.value)
                val response = NebulaeApiClient.service.getNebulaeAd("sdk/ad/${providerEntity?.appId}/$position", body)
                executeResponseAd(response)
            }.apply {
                if (this is APIResult.Success){
                    result(this.data)
                }
                if (this is APIResult.Error){
                    // Errors reach only the listener, so result is called only with successful ad
                    // data.
                    listener.onAdFailed(providerType,this.exception.msg)
                }
            }
        }

    }

    //上报统计信息
    fun uploadStatistics(position: String, statistics: String) {
        if (!NetUtil.isNetworkConnected(NebulaeManager.context)) {
            Logger.info("没有网络")
            return
        }

        val paramsBuilder = FormBody.Builder().apply {
            addEncoded("statistics", statistics)
            // Uses the same stored req_id as fetchAds, which ties these statistics to the config
            // request for this position.
            addEncoded("req_id", requestIds[position] ?: "")
        }
        val body = paramsBuilder.build()

        // The APIResult is discarded, so the caller gets no report of whether the upload
        // succeeded.
        launch("upInfo$position"){
            safeApiCall {
                val providerEntity = AdProviderManager.getProviderEntity(AdProviderType.Nebula.value)
                val response = NebulaeApiClient.service.upInfo("sdk/statistics/${providerEntity?.appId}/$position", body)
                executeResponseIgnoreData(response)
            }
        }

    }
}
