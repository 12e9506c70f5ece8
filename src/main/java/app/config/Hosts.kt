/*
 * Picks the API base host from string resources. getBaseUrl returns the online or test host
 * depending on isOnlineMode.
 */
package app.config

import app.base.BaseApplication
import cn.raldelio.model.vehiclesmart.R

/**
 * 域名配置文件
 */
object Hosts {

    /**
     * Both hosts are read once, when Hosts is first accessed.
     */
    private val onlineHost: String = BaseApplication.CONTEXT.getString(R.string.online_host)
    private val testHost: String = BaseApplication.CONTEXT.getString(R.string.test_host)

    private fun getOnlineHost(): String {
        return onlineHost
    }

    private fun getTestHost(): String {
        return testHost
    }

    fun getBaseUrl(): String {
        return if (isOnlineMode()) getOnlineHost() else getTestHost()
    }

    /**
     * This re-reads api_env on every call. Only the exact value "test" selects the test host;
     * "online" and any unrecognised value fall back to online.
     */
    fun isOnlineMode(): Boolean {
        return when (BaseApplication.CONTEXT.getString(R.string.api_env)){
            "test" -> false
            "online" -> true
            else -> true
        }
    }

}
