package tv.belsario.omni.core.apiclient

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.belsario.omni.core.APIConfig

/**
 * Retrofit client for an API config: base URL, the configured headers on every request, the
 * timeout, and Gson for the bodies.
 */
class ApiClient(private val config: APIConfig) {

    // Built on first use, so a config without a usable baseUrl fails the query, not the caller's
    // constructor.
    val retrofit: Retrofit by lazy {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                config.headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
