package app.util

import o.E
import o.b.f_2
import o.b.w
import o.b.y
import okhttp3.ResponseBody

/**
 * Retrofit-style service for streaming file downloads by absolute URL. The base URL is required by
 * the builder, but the url parameter is given per call.
 */
interface DownloadApiService {
    @f_2
    @w
    fun downloadFile(@y url: String): o.d_2<ResponseBody>

    companion object {
        @Volatile
        private var instance: DownloadApiService? = null

        // Lazily built once using double-checked locking on the volatile field, so every caller
        // shares one client.
        fun getService(): DownloadApiService {
            if (instance == null) {
                synchronized(DownloadApiService::class.java) {
                    if (instance == null) {
                        instance = E.a_2()
                            .a("https://api.github.com/")
                            .a(o.a.a.a_2.a())
                            .a()
                            .a(DownloadApiService::class.java)
                    }
                }
            }
            return instance!!
        }
    }
}
