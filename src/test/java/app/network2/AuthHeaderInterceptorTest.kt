/*
 * Each test stores or removes the access and profile tokens in Prefs, then runs
 * AuthHeaderInterceptor once over a RecordingChain. It reads the headers on the request the chain
 * received. RecordingChain implements OkHttp's Interceptor.Chain with no network at all: proceed
 * records its request and answers with a fixed empty 200. The interceptor's output can therefore
 * be inspected without any server.
 */
package app.network2

import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The creator API's headers: device and app headers always, the profile and bearer token only when stored. */
@RunWith(RobolectricTestRunner::class)
class AuthHeaderInterceptorTest {

    private fun send(): Request {
        // A device always has an ANDROID_ID; Robolectric starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // The URL is never fetched. The App-Version and Build-Number values come from the pair
        // given to the interceptor.
        val chain = RecordingChain(Request.Builder().url("https://api.example/api/v1/stickers/search?text=a").build())
        AuthHeaderInterceptor("2.4.1" to "241", RuntimeEnvironment.getApplication()).intercept(chain)
        return chain.sent!!
    }

    @Test
    fun loggedOutRequestCarriesDeviceHeadersOnly() {
        // Both tokens are removed so that neither the x-profile header nor the Authorization
        // header has a stored value to come from.
        Prefs.remove("access_token")
        Prefs.remove("primary_club_token")
        val sent = send()
        assertEquals("Android", sent.header("Platform"))
        assertEquals("2.4.1", sent.header("App-Version"))
        assertEquals("241", sent.header("Build-Number"))
        assertEquals("device-1", sent.header("Unique-Device-Id"))
        // x-api-key is present even when logged out, with an empty value.
        assertEquals("", sent.header("x-api-key"))
        assertNull(sent.header("x-profile"))
        assertNull(sent.header("Authorization"))
    }

    @Test
    fun signedInRequestCarriesProfileAndBearerToken() {
        Prefs.putString("access_token", "tok-1")
        Prefs.putString("primary_club_token", "club-9")
        val sent = send()
        assertEquals("club-9", sent.header("x-profile"))
        assertEquals("Bearer tok-1", sent.header("Authorization"))
    }
}

/** A chain that answers every request itself and keeps the request it was given. */
internal class RecordingChain(private val request: Request) : Interceptor.Chain {
    /**
     * Stays null until proceed is called, so the !! in send fails if the interceptor never passes
     * the request on.
     */
    var sent: Request? = null
    override fun request() = request
    override fun proceed(request: Request): Response {
        sent = request
        // Every request gets the same 200 with body "{}".
        return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body("{}".toResponseBody()).build()
    }
    override fun connection(): Connection? = null
    /**
     * call() throws, so an interceptor that asks for the call fails these tests.
     */
    override fun call(): Call = throw UnsupportedOperationException()
    override fun connectTimeoutMillis() = 0
    /**
     * The with… methods ignore the timeout and return this same chain, and each timeout reads as
     * 0.
     */
    override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this
    override fun readTimeoutMillis() = 0
    override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this
    override fun writeTimeoutMillis() = 0
    override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
}
