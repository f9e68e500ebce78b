package analytics

import gg.veldafen.android.ui.onBoarding.run
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.Services

/**
 * What the app asks the system for before it records the screen: camera, media and microphone, in one ask.
 * (Home's notification step, which waits for its permission: HomeJobsTest.)
 */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()

    @After
    fun close() = driver.close()

    @Test
    fun recordingTheScreenAsksForCameraMicrophoneAndMedia() {
        driver.launchSignedIn(services.backend, "zaps" to false)
        driver.run("tap navigation_streamer", "tap allow_button", "allow", "tap screenRecordContainer", "tap btnStartRecording")
        val asked = Regex("-- the system asks: allow (.*)\\? ").find(driver.screen())?.groupValues?.get(1)?.split(", ")
        assertNotNull(driver.screen(), asked)
        assertEquals("android.permission.CAMERA", asked!!.first())
        assertEquals("android.permission.RECORD_AUDIO", asked.last())
        assertEquals(5, asked.size)
    }
}
