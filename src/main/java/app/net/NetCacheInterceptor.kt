/*
 * Lets callers opt into cache-only reads. A request whose method does not invalidate the cache and
 * whose X-Cache header equals "true" gets an only-if-cached Cache-Control that accepts responses
 * up to 2,419,200 seconds stale. Every request, changed or not, then proceeds down the chain.
 */
package app.net

import app.file.LogUtils
import okhttp3.internal.http.HttpMethod
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**

 *  desc   : 缓存有用文件
 */
class NetCacheInterceptor : Interceptor {

    companion object {
        const val CACHE_HEADER_NAME = "X-Cache"
        /**
         * intercept compares only the value of CACHE_HEADER_NAME with "true"; this constant holds
         * the whole header line.
         */
        const val CACHE_HEADER_VALUE = "X-Cache: true"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!HttpMethod.invalidatesCache(request.method)) {
            if (request.header(CACHE_HEADER_NAME) == "true") {
                // 只读取缓存, 缓存最多可过期 28 天
                val cacheControl = CacheControl.Builder().onlyIfCached().maxStale(60 * 60 * 24 * 28, TimeUnit.SECONDS).build()
                // With only-if-cached, OkHttp answers with a 504 response instead of using the
                // network when no usable cached copy exists.
                request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build()
                LogUtils.info("NetCacheInterceptor","intercept:read cache ${request.url}")
            }
        }

        return chain.proceed(request)
    }
}
