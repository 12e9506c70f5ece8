/*
 * Keeps one app configuration in memory, restored at startup from a JSON string in preferences and
 * replaced when a request for the current city succeeds. The getters read from that copy and fall
 * back to an empty list or false while none is held. refreshTabInfo runs the request on the IO
 * dispatcher and hands a successful result to saveConfig on Main, which stores it, persists it and
 * posts a ready event.
 */
package app.account

import app.base.BaseApplication
import app.coroutines.AppScope
import cn.briletia.gumpert.common.model.APIResult
import app.file.JsonUtils
import app.file.check.PreferenceStore
import f.a.b.city.LocationCache
import cn.raldelio.model.vehiclesmart.event.AppConfigReadyEvent
import cn.raldelio.model.vehiclesmart.model.beans.AppConfig
import cn.raldelio.model.vehiclesmart.model.beans.TabInfo
import cn.raldelio.model.vehiclesmart.model.repository.AppConfigRepository
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 关于 AppConfig 的管理
 */
object AppConfigManager {

    private const val LAST_CONFIG_KEY = "PREF_LAST_APP_CONFIG"

    private var config: AppConfig? = null

    //AppConfig 是否请求成功过一次
    var configReady = false

    init {
        val json = PreferenceStore.getString(BaseApplication.contextDelegate, LAST_CONFIG_KEY, "")
        try {
            // Only a JsonSyntaxException is swallowed; in that case config stays null until a
            // request succeeds.
            config = JsonUtils.fromJson(json, AppConfig::class.java)
        } catch (e: JsonSyntaxException) {
            // 缓存数据无法解析，忽略
        }
    }

    //缓存的搜索白名单域名列表
    fun getSearchWhiteDomains(): List<String> {
        return config?.search_white_domains ?: emptyList()
    }

    fun getTabInfos(): List<TabInfo> {
        return config?.tabs ?: emptyList()
    }

    //是否关闭了搜索框文案
    fun isSearchTextClosed(): Boolean{
        // Only the value 1 counts as closed, so 0 or any other value gives false.
        return config?.close_search_text == 1
    }

    private var tabRefreshing = false
    fun refreshTabInfo() {
        // Skips the call while a request is still running; the flag is cleared after the request
        // whatever its result.
        if (tabRefreshing) return

        val city = LocationCache.getCurrentCity()
        // With no current city, city id 1 is sent.
        val cityId = city?.id ?: 1

        tabRefreshing = true
        AppScope.launch(Dispatchers.IO) {
            val apiResult = AppConfigRepository.requestTabInfo(cityId)
            if (apiResult is APIResult.Success) {
                withContext(Dispatchers.Main) {
                    saveConfig(apiResult.data)
                }
            }
            tabRefreshing = false
        }
    }

    private fun saveConfig(appConfig: AppConfig) {
        // A config with no tabs is dropped, leaving the previous config, stored JSON and
        // configReady untouched.
        if (appConfig.tabs.isEmpty()) return
        config = appConfig
        PreferenceStore.putString(BaseApplication.contextDelegate, LAST_CONFIG_KEY, JsonUtils.toJson(appConfig))
        configReady = true
        LiveEventBus.get(AppConfigReadyEvent::class.java).post(AppConfigReadyEvent())
    }

}
