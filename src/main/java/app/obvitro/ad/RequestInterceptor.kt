package app.obvitro.ad

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Gives every tracking request exactly one User-Agent: ObviTroAdHelper's escaped one.
 */
class RequestInterceptor : Interceptor {
    /**
     * Removing first keeps the request from carrying two User-Agents. OkHttp adds its own only
     * when none is set.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", ObviTroAdHelper.USER_AGENT)
                .build()
        )
}
