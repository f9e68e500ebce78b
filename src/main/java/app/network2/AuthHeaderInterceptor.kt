/*
 * Adds client, device and session headers to every request sent through the OkHttp client it is
 * installed in. The values are read again on each call, so a changed token or profile applies to
 * the next request without rebuilding the client.
 */
package app.network2

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.config.ConfigProvider
import app.session.AuthSession
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(
    private val versionInfo: Pair<String, String>,
    private val context: Context
) : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // addHeader appends, so a header the request already carries is sent alongside these
        // rather than replaced. The API key falls back to an empty string when no ConfigProvider
        // is registered or the config has no such key.
        val newRequest = originalRequest.newBuilder()
            .method(originalRequest.method, originalRequest.body)
            .addHeader("OS", Build.VERSION.RELEASE)
            .addHeader("App-Version", versionInfo.first)
            .addHeader("Platform", "Android")
            .addHeader("x-api-key", ServiceRegistry.getService(ConfigProvider::class.java)?.getConfig()
                ?.getString("android_x_api_secret_key") ?: "")
            .addHeader("Build-Number",versionInfo.second)
            .addHeader("Unique-Device-Id", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
            .addHeader("Accept-Language", Locale.getDefault().language + "-" + Locale.getDefault().country)
            .apply {

                // x-profile is sent only when a primary club token is stored, and Authorization
                // only while AuthSession reports a login.
                if (Prefs.getString("primary_club_token", "").isNotEmpty()) {
                    addHeader("x-profile", Prefs.getString("primary_club_token", ""))
                }
                if (AuthSession.isLoggedIn()) {
                    addHeader("Authorization", "Bearer ${AuthSession.getAccessToken()}")
                }
            }
            .build()

        return chain.proceed(newRequest)
    }
}
