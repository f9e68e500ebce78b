/*
 * Each test gives a handler a lambda that returns a Retrofit response or throws. It runs
 * handleResponse with the application context inside runBlocking and checks what was posted to a
 * MutableLiveData of RequestState.
 */
package app.network2

import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import java.io.IOException

/** The creator API's handlers: LoadingState first, then SuccessState or FailedState by status. */
@RunWith(RobolectricTestRunner::class)
class ResponseHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A server error body in the shape ErrorBodyResponseHandler reads; its detail text is expected
     * in the failure message.
     */
    private val errorJson = """{"errors":[{"title":"Bad","detail":"no such tag","ctas":[]}]}"""

    /**
     * observeForever needs no lifecycle owner, so every value set is recorded in order. This is
     * how the first test sees LoadingState before SuccessState.
     */
    private fun <T> states(data: MutableLiveData<T>): MutableList<T> =
        mutableListOf<T>().also { seen -> data.observeForever { seen += it } }

    @Test
    fun simpleHandlerWrapsTheBodyOnSuccess() = runBlocking {
        val data = MutableLiveData<RequestState<DataWrapper<String>>>()
        val seen = states(data)
        SimpleResponseHandler(data) { Response.success("tags") }.handleResponse(app)
        assertTrue(seen[0] is LoadingState)
        // The body comes back wrapped in DataWrapper, and the states are compared by equality.
        assertEquals(SuccessState(DataWrapper("tags")), seen[1])
    }

    @Test
    fun simpleHandlerMapsStatusAndFailureToFailedState() = runBlocking {
        val data = MutableLiveData<RequestState<DataWrapper<String>>>()
        SimpleResponseHandler<String>(data) { Response.error(400, "{}".toResponseBody()) }.handleResponse(app)
        assertEquals(FailedState(null, "error 400"), data.value)
        // A token is stored first so the 401 case can show it being cleared to an empty string.
        Prefs.putString("access_token", "old")
        SimpleResponseHandler<String>(data) { Response.error(401, "{}".toResponseBody()) }.handleResponse(app)
        assertEquals(FailedState(null, "error 401"), data.value)
        assertEquals("", Prefs.getString("access_token", ""))
        val down = IOException("offline")
        // A thrown IOException becomes a FailedState that holds the exception and uses its
        // message, "offline".
        SimpleResponseHandler<String>(data) { throw down }.handleResponse(app)
        assertEquals(FailedState(down, "offline"), data.value)
    }

    @Test
    fun statefulHandlerReportsTheServersError() = runBlocking {
        val data = MutableLiveData<RequestState<String>>()
        ErrorBodyResponseHandler(data) { Response.success("ok") }.handleResponse(app)
        assertEquals(SuccessState("ok"), data.value)
        // A 422 with a JSON error body gives no exception, and the message carries the detail "no
        // such tag".
        ErrorBodyResponseHandler<String>(data) { Response.error(422, errorJson.toResponseBody()) }.handleResponse(app)
        val failed = data.value as FailedState
        assertNull(failed.exception)
        assertTrue(failed.apiErrorMessage!!.contains("no such tag"))
    }
}
