package app.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services on one OkHttp client, which a subclass configures (interceptors,
 * cache, cookies).
 */
abstract class NetworkModule {

    /**
     * Built on the first createService and shared after that. configureClient runs once, so later
     * changes to what it reads have no effect.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().also { configureClient(it) }.build()
    }

    protected open fun configureClient(builder: OkHttpClient.Builder) {}

    /**
     * Each call builds a new Retrofit on the shared client. A base URL with a path must end in "/"
     * or Retrofit throws.
     */
    fun <T> createService(cls: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(cls)
}
