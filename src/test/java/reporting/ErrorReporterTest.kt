/*
 * Takes the registered ErrorReporter from ServiceRegistry, reports one failure, then sets a user
 * id and a user property. ShadowLog then shows a single entry under the ErrorReporter tag, at
 * error level, with the endpoint label as its message and the same exception object attached.
 */
package reporting

import android.util.Log
import app.registry.ServiceRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The app registers one ErrorReporter; without a Firebase app it still logs every report and never throws. */
@RunWith(RobolectricTestRunner::class)
class ErrorReporterTest {

    @Test
    fun failedCallIsLoggedUnderItsEndpointWithoutFirebase() {
        val reporter = ServiceRegistry.getService(ErrorReporter::class.java)
        assertNotNull(reporter)
        val failure = IllegalStateException("HTTP 500")

        reporter!!.reportError("API : api/v1/rooms/{roomId}", failure)
        reporter.setUserId("user-1")
        reporter.setUserProperty("email" to "a@b.example")

        val logged = ShadowLog.getLogsForTag("ErrorReporter")
        // Exactly one entry, so neither setUserId nor setUserProperty logs anything under this
        // tag.
        assertEquals(1, logged.size)
        assertEquals(Log.ERROR, logged[0].type)
        assertEquals("API : api/v1/rooms/{roomId}", logged[0].msg)
        assertSame(failure, logged[0].throwable)
    }
}
