package app.network

import android.content.Context
import android.os.Build
import android.provider.Settings
import analytics.ConfigHolder
import app.http.interceptor.InterceptorChain
import app.session.AuthSession
import com.pixplicity.easyprefs.library.Prefs
import app.ui.util.AppInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeadersInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Throws ClassCastException if the chain is not an InterceptorChain.
        val interceptorChain = chain as InterceptorChain
        val request = interceptorChain.request
        val requestBuilder = Request.Builder(request)
        requestBuilder.b(request.b, request.d)

        requestBuilder.c.a("OS", Build.VERSION.RELEASE)
        requestBuilder.c.a("App-Version", AppInfo.getVersionInfo(context).first)
        requestBuilder.c.a("Platform", "Android")
        requestBuilder.c.a("Build-Number", AppInfo.getVersionInfo(context).second)
        requestBuilder.c.a(
            "Unique-Device-Id",
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        )
        requestBuilder.c.a(
            "Accept-Language",
            AppInfo.getLanguage()
        )
        // A missing config value sends an empty key rather than dropping the header.
        requestBuilder.c.a(
            "x-api-key",
            ConfigHolder.getConfigValue("android_x_api_secret_key").orEmpty()
        )

        // The header is only sent when a token is stored; an empty string means no profile.
        if (Prefs.getString("primary_club_token").isNotEmpty()) {
            requestBuilder.c.a("x-profile", Prefs.getString("primary_club_token"))
        }

        // Checked on every request, so login or logout takes effect without rebuilding the client.
        if (AuthSession.isLoggedIn()) {
            requestBuilder.c.a("Authorization", "Bearer ${AuthSession.getToken()}")
        }

        return interceptorChain.proceed(requestBuilder.build())
    }
}
