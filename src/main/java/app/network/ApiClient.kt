/*
 * On construction, builds the single ApiService used to call the backend. It sets up an OkHttp
 * client with 10-second connect and write timeouts, retry on connection failure, and two
 * interceptors. Retrofit then gets the BackendUrl base and Gson conversion. Each ApiClient
 * instance builds its own client and connection pool.
 */
package app.network

import android.content.Context
import gg.veldafen.android.BackendUrl
import gg.veldafen.streamer.network.remote.RetrofitInternetCheckInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient(context:Context){

    lateinit var apiService: ApiService
    init {
        // Configured but never added to the client
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        val httpClient = OkHttpClient.Builder().apply {
            connectTimeout(10000L, TimeUnit.MILLISECONDS)
            retryOnConnectionFailure(true)
            writeTimeout(10000L, TimeUnit.MILLISECONDS)
            // Application interceptors run in the order they are added, so the headers are
            // attached before RetrofitInternetCheckInterceptor sees the request.
            interceptors().add(HeadersInterceptor(context))
            addInterceptor(RetrofitInternetCheckInterceptor(context))
        }
        val retrofit = Retrofit.Builder().apply {
            baseUrl(BackendUrl.of("https://api.service.example"))
            addConverterFactory(GsonConverterFactory.create())
            client(httpClient.build())
        }.build()
        // Retrofit creates a proxy at runtime that turns each annotated method of the interface
        // into an HTTP call on this client.
        apiService = retrofit.create(ApiService::class.java)
    }

}
