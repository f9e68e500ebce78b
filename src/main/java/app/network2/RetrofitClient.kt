/*
 * Builds an OkHttp client and a Retrofit instance once per construction and exposes the generated
 * ApiService. Every call passes through AuthHeaderInterceptor, and bodies are converted with Gson.
 */
package app.network2

import android.content.Context
import app.ui.util.AppInfo
import gg.veldafen.android.BackendUrl
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient(context: Context) {
    var apiService: ApiService

    init {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        val versionInfo = AppInfo.getVersionInfo(context)

        // Connect and write timeouts are 10 seconds each, and the read timeout keeps OkHttp's
        // default. addInterceptor makes the header interceptor run once per call, ahead of
        // OkHttp's own retries and redirects.
        val okHttpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .writeTimeout(10000L, TimeUnit.MILLISECONDS)
            .addInterceptor(AuthHeaderInterceptor(versionInfo, context))


        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(BackendUrl.of("https://api.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClientBuilder.build())
            .build()

        apiService = retrofitBuilder.create(ApiService::class.java)
    }
}
