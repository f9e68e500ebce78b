/*
 * Builds one Retrofit service for the backend and wraps two calls that need extra setup. The
 * constructor picks a base URL from a fixed ApiType and sets up an OkHttp client with equal
 * timeouts, connection retry and a HeaderInterceptor that stamps every request. It then creates
 * apiService from the ApiService interface with Gson conversion. uploadFile and requestOverlayUrl
 * both go through apiService, which construction has already set.
 */
package api.converter

import android.content.Context
import analytics.ApiConfig.ApiType
import analytics.ApiConfig.ApiType.AsphaltProvider
import analytics.ApiConfig.ApiType.GoogleProvider
import analytics.ApiConfig.ApiType.TwitchProvider
import app.ui.util.AppInfo
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.logging.HttpLoggingInterceptor
import gg.veldafen.android.BackendUrl
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse

class ApiClient(context: Context) {

    /**
     * Assigned at the end of init, so it is ready as soon as the constructor returns; callers
     * reach every ApiService endpoint through it.
     */
    lateinit var apiService: ApiService

    init {
        val api: ApiType = AsphaltProvider
        // For AsphaltProvider the base URL comes from BackendUrl.of, the same lookup
        // HeaderInterceptor uses to decide whether to attach the access token.
        val baseUrl = when (api) {
            AsphaltProvider -> BackendUrl.of("https://api.streamapp.example")
            TwitchProvider -> "https://id.twitch.tv/oauth2/authorize?client_id=YOUR_TWITCH_CLIENT_ID&redirect_uri=https://api.streamapp.example/api/v1/oauth/redirect/twitch&response_type=code&scope=channel:read:stream_key%20user:read:email%20chat:read%20chat:edit%20channel:manage:broadcast&force_verify=true"
            GoogleProvider -> "https://accounts.google.com/o/oauth2/v2/auth?access_type=offline&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fyoutube%20https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.email%20https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.profile&response_type=code&client_id=YOUR_GOOGLE_CLIENT_ID&redirect_uri=https%3A%2F%2Fapi.streamapp.example%2Fapi%2Fv1%2Foauth%2Fredirect%2Fgoogle&prompt=consent"
        }

        val interceptor = HttpLoggingInterceptor()

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        // A pair whose first value HeaderInterceptor sends as App-Version and whose second it
        // sends as Build-Number.
        val buildNumber = AppInfo.appVersionAndBuild(context)
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // DEFAULT_TIMEOUT is passed as milliseconds, so each of these is 10,000 ms, 10 s.
        builder.connectTimeout(Companion.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
        builder.readTimeout(Companion.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
        builder.writeTimeout(Companion.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
        builder.retryOnConnectionFailure(true)
        // Added as an application interceptor, so its headers are applied once per call, ahead of
        // OkHttp's own retry and redirect handling.
        builder.interceptors().add(HeaderInterceptor(buildNumber, context, this))

        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(baseUrl)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.client(builder.build())
        val retrofit = retrofitBuilder.build()

        apiService = retrofit.create(ApiService::class.java)
    }

    suspend fun uploadFile(uploadUrl: String, file: File): Response<ResponseBody> {
        var parse: MediaType? = null
        try {
            parse = "application/octet-stream".toMediaType()
        } catch (e: IllegalArgumentException) {
            // an unparsable type leaves the body without a media type
        }
        val requestBody =
            RequestBody.create(parse, file)
        return apiService.uploadImage(uploadUrl, requestBody)
    }

    /**
     * Passes mimeType, size and reason from the body as query parameters. The Response is returned
     * as is, so an HTTP error arrives as an unsuccessful Response rather than an exception.
     */
    suspend fun requestOverlayUrl(body: GetOverlayUrlRequestBody): Response<GetOverlayUrlResponse> =
        apiService.getUploadUrl(body.mimeType, body.size, body.reason)

    companion object {
        // Milliseconds, matching the TimeUnit passed with all three timeouts.
        private const val DEFAULT_TIMEOUT = 10_000L
    }
}
