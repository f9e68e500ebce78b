package api

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.ui.util.AppInfo
import com.dravaro.util.RoomRemoteConfigHelper
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.BackendUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds client, device and auth headers to every request that passes through this interceptor.
 */
class AuthHeaderInterceptor(val context: Context, val apiClient: ApiClient, val token: String) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        builder.method(request.method, request.body)
        builder.addHeader("OS", Build.VERSION.RELEASE)
        // The first value of getVersionInfo goes to App-Version and the second to Build-Number.
        builder.addHeader("App-Version", AppInfo.getVersionInfo(context).first)
        builder.addHeader("Platform", "Android")
        builder.addHeader("Build-Number", AppInfo.getVersionInfo(context).second)
        val deviceId = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
        builder.addHeader("Unique-Device-Id", deviceId)
        builder.addHeader("Accept-Language", AppInfo.getAcceptLanguage())
        // A missing remote-config value still sends the header, with an empty value.
        builder.addHeader(
            "x-api-key", RoomRemoteConfigHelper.getStringValue("android_x_api_secret_key")
                ?: ""
        )
        // x-profile is added only when a primary club token is stored.
        if (Prefs.getString("primary_club_token", "").length > 0) {
            builder.addHeader("x-profile", Prefs.getString("primary_club_token", ""))
        }
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // The header carries the stored access_token as it is now, not the one the client was made with (a client kept
        // over a sign-out and sign-in would send the old session's token).
        if (preferences.contains("access_token") && !Prefs.getString("access_token", "").isNullOrEmpty()) {
            // The bearer token is only sent to the app's own API host.
            if (request.url.toString().startsWith(BackendUrl.of("https://api.example"))) {
                builder.addHeader("Authorization", "${"Bearer "}${Prefs.getString("access_token", "")}")
            }
        }
        return chain.proceed(builder.build())
    }
}
