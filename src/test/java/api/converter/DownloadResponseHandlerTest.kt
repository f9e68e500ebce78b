/*
 * Wraps a raw OkHttp response, whose status and Content-Length header each test chooses, in a
 * Retrofit response. It passes that to DownloadResponseHandler and checks whether handleResponse
 * gives back the body or null.
 */
package api.converter

import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** The streamer API's response check: only a 200/201 whose body length does not contradict Content-Length yields the body. */
@RunWith(RobolectricTestRunner::class)
class DownloadResponseHandlerTest {
    /**
     * The raw body is always "{}", two bytes long, so a Content-Length of "2" matches it and "5"
     * contradicts it. A null length leaves the header off.
     */
    private fun raw(code: Int, contentLength: String?) = okhttp3.Response.Builder()
        .request(Request.Builder().url("https://api.streamapp.example/api/v1/streams/home").build())
        .protocol(Protocol.HTTP_1_1).code(code).message("m")
        .apply { if (contentLength != null) header("Content-Length", contentLength) }
        .body("{}".toResponseBody())
        .build()

    private fun handle(response: Response<String>) =
        DownloadResponseHandler(response).handleResponse(RuntimeEnvironment.getApplication())

    @Test
    fun successWithMatchingLengthReturnsBody() {
        assertEquals("home", handle(Response.success("home", raw(201, "2"))))
    }

    @Test
    fun lengthMismatchReturnsNullAndMissingHeaderReturnsBody() {
        // A 200 whose header says 5 against the two-byte body gives null. Without the header there
        // is nothing to compare, so the body comes back.
        assertNull(handle(Response.success("home", raw(200, "5"))))
        assertEquals("home", handle(Response.success("home", raw(200, null))))
    }

    @Test
    fun errorStatusReturnsNull() {
        // 400 and 401 give null even though the length of 2 matches.
        assertNull(handle(Response.error("{}".toResponseBody(), raw(400, "2"))))
        assertNull(handle(Response.error("{}".toResponseBody(), raw(401, "2"))))
    }
}
