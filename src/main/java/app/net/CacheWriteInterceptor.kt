package app.net

import app.file.LogUtils
import okhttp3.internal.http.HttpMethod
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Description: 设置缓存
 */
class CacheWriteInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalResponse = chain.proceed(request)

        // invalidatesCache is true for methods such as POST, PUT and DELETE, so a GET response is
        // rewritten.
        if (!HttpMethod.invalidatesCache(request.method)) {

            LogUtils.info("NetCacheInterceptor", "intercept:save to cache ${request.url}")
            return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "public, max-age=${0}")
                .build()

        }

        return originalResponse
    }
}
