/*
 * Rebuilds every outgoing request with device, app-version, language, API key and optional profile
 * and auth headers, then passes it down the OkHttp chain. Each value is read fresh on every call,
 * so changes to prefs, config or login state apply from the next request onward. The method and
 * body are carried over unchanged.
 */
package app.network

import android.content.Context
import android.os.Build
import android.provider.Settings
import analytics.ConfigHolder
import app.session.AuthSession
import com.pixplicity.easyprefs.library.Prefs
import app.ui.util.AppInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeadersInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        requestBuilder.method(request.method, request.body)

        requestBuilder.addHeader("OS", Build.VERSION.RELEASE)
        // getVersionInfo is called once for each header: its first value becomes App-Version and
        // its second becomes Build-Number.
        requestBuilder.addHeader("App-Version", AppInfo.getVersionInfo(context).first)
        requestBuilder.addHeader("Platform", "Android")
        requestBuilder.addHeader("Build-Number", AppInfo.getVersionInfo(context).second)
        requestBuilder.addHeader(
            "Unique-Device-Id",
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        )
        requestBuilder.addHeader(
            "Accept-Language",
            AppInfo.getLanguage()
        )
        requestBuilder.addHeader(
            "x-api-key",
            ConfigHolder.getConfigValue("android_x_api_secret_key").orEmpty()
        )

        // The profile header is added only when the stored token is non-empty.
        if (Prefs.getString("primary_club_token", "").isNotEmpty()) {
            requestBuilder.addHeader("x-profile", Prefs.getString("primary_club_token", ""))
        }

        if (AuthSession.isLoggedIn()) {
            requestBuilder.addHeader("Authorization", "Bearer ${AuthSession.getToken()}")
        }

        // addHeader appends, so if the request already had any of these headers, it now carries
        // both values.
        return chain.proceed(requestBuilder.build())
    }
}
