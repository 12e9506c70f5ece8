/*
 * Singleton network setup. Four API service handles are each built lazily by the inherited
 * createService against Hosts' base URL. configureClient shapes the OkHttp client with a disk
 * cache, persistent cookies, connection retry and three interceptors.
 */
package app.net.client

import app.base.BaseApplication
import app.config.Hosts
import app.net.CacheWriteInterceptor
import app.net.NetCacheInterceptor
import app.net.NetworkModule
import app.network.api.AccountApi
import app.network.api.ConfigApi
import app.network.api.HomeApi
import app.network.api.MineApi
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object ApiClientConfig : NetworkModule() {

    /**
     * Created on first read and reused afterwards. The base URL is read only at that moment.
     */
    val appConfigService: ConfigApi by lazy { createService(ConfigApi::class.java, Hosts.getBaseUrl()) }

    val accountService: AccountApi by lazy { createService(AccountApi::class.java, Hosts.getBaseUrl()) }

    val mineService: MineApi by lazy { createService(MineApi::class.java, Hosts.getBaseUrl()) }

    val homeService: HomeApi by lazy { createService(HomeApi::class.java, Hosts.getBaseUrl()) }

    /**
     * Deferred until first use because it needs the application context. Cookies are held in
     * memory and persisted to SharedPreferences.
     */
    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(BaseApplication.contextDelegate.contextDelegate())
        )
    }

    override fun configureClient(builder: OkHttpClient.Builder) {
        val cacheDir = File(BaseApplication.contextDelegate.contextDelegate().cacheDir, "responses")
        // 50 × 1024 × 1024 = 52,428,800 bytes, kept in the responses folder of the app cache
        // directory.
        val cache = Cache(cacheDir, 50L * 1024L * 1024L)//50mb
        // HeaderInterceptor runs before NetCacheInterceptor. CacheWriteInterceptor, as a network
        // interceptor, sees only requests that actually reach the network, not cache hits.
        builder.cache(cache)
            .cookieJar(cookieJar)
            .retryOnConnectionFailure(true)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(NetCacheInterceptor())
            .addNetworkInterceptor(CacheWriteInterceptor())
    }


}
