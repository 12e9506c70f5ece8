/*
 * Provides a lazily built, process-wide Retrofit service with one streaming GET whose full URL is
 * passed on each call. getService uses double-checked locking on a volatile field, so concurrent
 * first callers share a single instance. Because @Url overrides the path, the fixed base URL only
 * applies to relative URLs.
 */
package app.util

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import okhttp3.ResponseBody

interface DownloadApiService {
    @GET
    @Streaming
    fun downloadFile(@Url url: String): Call<ResponseBody>

    companion object {
        @Volatile
        private var instance: DownloadApiService? = null

        fun getService(): DownloadApiService {
            if (instance == null) {
                synchronized(DownloadApiService::class.java) {
                    if (instance == null) {
                        instance = Retrofit.Builder()
                            .baseUrl("https://api.github.com/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(DownloadApiService::class.java)
                    }
                }
            }
            return instance!!
        }
    }
}
