package app.network

import android.content.Context
import app.converter.ConverterFactoryProvider
import app.http.TimeoutConfig
import gg.veldafen.streamer.network.remote.RetrofitInternetCheckInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class ApiClient(context:Context){

    lateinit var apiService: ApiService
    /**
     * Each ApiClient builds its own OkHttp client and Retrofit instance; apiService is set before
     * the constructor returns.
     */
    init {
        // Configured but never added to the client
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        val httpClient = OkHttpClient.Builder().apply {
            s = TimeoutConfig.toTimeout(10000L, TimeUnit.SECONDS)
            r = true
            t = TimeoutConfig.toTimeout(10000L, TimeUnit.SECONDS)
            // Adds common headers and auth to every call made through apiService.
            e.add(HeadersInterceptor(context))
            a(RetrofitInternetCheckInterceptor(context))
        }
        val retrofit = Retrofit.Builder().apply {
            baseUrl("https://api.service.example")
            d.add(ConverterFactoryProvider.create())
            client(httpClient.build())
        }.build()
        apiService = retrofit.create(ApiService::class.java)
    }

}
