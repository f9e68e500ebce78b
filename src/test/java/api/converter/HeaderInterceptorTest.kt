/*
 * Each test runs HeaderInterceptor once over a RecordingChain and inspects the request the
 * interceptor forwarded. The same device id and access token are stored before both tests, so the
 * URL's host is the only thing that differs between them.
 */
package api.converter

import android.provider.Settings
import app.network2.RecordingChain
import com.pixplicity.easyprefs.library.Prefs
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The streamer API's headers: the bearer token goes only to the streamer backend's hosts. */
@RunWith(RobolectricTestRunner::class)
class HeaderInterceptorTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Stores the ANDROID_ID and the access_token Prefs entry that the expected header values
     * match. It then returns the request the interceptor handed to the chain.
     */
    private fun send(url: String): Request {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-2")
        Prefs.putString("access_token", "tok-2")
        val chain = RecordingChain(Request.Builder().url(url).build())
        HeaderInterceptor("3.0" to "300", context, ApiClient(context)).intercept(chain)
        return chain.sent!!
    }

    @Test
    fun backendHostGetsTheBearerToken() {
        val sent = send("https://api.streamapp.example/api/v1/users/me")
        assertEquals("Bearer tok-2", sent.header("Authorization"))
        assertEquals("3.0", sent.header("App-Version"))
        assertEquals("300", sent.header("Build-Number"))
        assertEquals("device-2", sent.header("Unique-Device-Id"))
    }

    @Test
    fun otherHostGetsNoToken() {
        val sent = send("https://accounts.google.com/o/oauth2/v2/auth")
        assertNull(sent.header("Authorization"))
        // x-api-key is still sent to the other host, with an empty value.
        assertEquals("", sent.header("x-api-key"))
    }
}
