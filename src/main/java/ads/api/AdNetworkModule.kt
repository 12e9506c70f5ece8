/*
 * Builds the ad API service lazily on the shared network base. It sets up a cookie jar persisted
 * in shared preferences, picks the test or live host, and adds AdRequestInterceptor to the client
 * so each call is rewritten and signed.
 */
package ads.api

import app.base.BaseApplication
import app.net.NetworkModule
import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.advertisment.R
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.OkHttpClient

internal object AdNetworkModule : NetworkModule() {

    // Cookie 持久化
    private val cookieJarLazy = lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(BaseApplication.contextDelegate())
        )
    }
    private val cookieJar: PersistentCookieJar by cookieJarLazy

    private val apiServiceLazy = lazy {
        // The host is chosen only on the first access to apiService, so a later change of test
        // environment does not affect the service already built.
        val baseUrl = if (ObviTroManager.isInTestEnv()) {
            BaseApplication.CONTEXT.getString(R.string.obvitro_test_host)
        } else {
            AdsApiConstants.baseUrl
        }
        createService(AdApiService::class.java, baseUrl)
    }

    val apiService: AdApiService by apiServiceLazy

    /**
     * Hooks the persistent cookie jar and the signing interceptor into the builder it is given.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {
        builder
            .cookieJar(cookieJar)
            .addInterceptor(AdRequestInterceptor())
    }
}
