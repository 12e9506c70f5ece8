package app.notification

import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApiService {

    @Streaming
    @GET
    /*Streaming,直接返回二进制流字节数组*/
    /*若不使用@Streaming,默认会把数据全部载入内存,因此可能会出现OOM*/
    fun downloadFile(@Url url: String): Call<ResponseBody>

    companion object {

        @Volatile private var instance: DownloadApiService? = null

        val service: DownloadApiService
            get() {
                if (instance == null) {
                    synchronized(DownloadApiService::class.java) {
                        // The null check is repeated inside the lock so two threads that both saw
                        // null do not each build an instance; @Volatile makes the assigned
                        // instance visible to other threads.
                        if (instance == null) {
                            // @Url gives each call its full address, so this base URL only
                            // satisfies the builder's requirement.
                            val url = "https://api.github.com/"
                            val retrofit = Retrofit.Builder()
                                .baseUrl(url) //设置网络请求baseUrl
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                            instance = retrofit.create(DownloadApiService::class.java)
                        }
                    }
                }
                return instance!!
            }
    }
}
