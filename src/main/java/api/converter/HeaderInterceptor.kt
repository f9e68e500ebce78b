/*
 * Rebuilds every outgoing request with device and app headers: OS release, app version and build
 * number, locale, Android ID and an API key read from ConfigHolder. A Bearer Authorization header
 * is added only while AuthSession reports a login, and only for backend hosts. The original method
 * and body are kept, and the rebuilt request goes to chain.proceed.
 */
package api.converter

import android.content.Context
import android.os.Build
import android.provider.Settings
import analytics.ConfigHolder
import app.session.AuthSession
import gg.veldafen.android.BackendUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor(
    private val buildNumber: Pair<String, String>,
    private val context: Context,
    private val client: ApiClient
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder = request.newBuilder()
        builder.method(request.method, request.body)
        builder.addHeader("OS", Build.VERSION.RELEASE)
        builder.addHeader("App-Version", buildNumber.first)
        builder.addHeader("Build-Number", buildNumber.second)
        builder.addHeader(
            "Accept-Language",
            Locale.getDefault().language + "-" + Locale.getDefault().country
        )
        builder.addHeader(
            "Unique-Device-Id",
            Settings.Secure.getString(context.contentResolver, "android_id")
        )
        builder.addHeader(
            "x-api-key",
            ConfigHolder.getConfigValue("android_x_api_secret_key") ?: ""
        )
        // The access token is only sent to the app's own backend hosts (or where BackendUrl points them)
        if (AuthSession.isLoggedIn() && (request.url.host.endsWith(".streamapp.example") ||
                request.url.toString().startsWith(BackendUrl.of("https://api.streamapp.example")))) builder.addHeader(
            "Authorization",
            "Bearer ".plus(AuthSession.accessToken())
        )
        return chain.proceed(builder.build())
    }
}
