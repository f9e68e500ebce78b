package gg.veldafen.streamer

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.viewpager2.widget.ViewPager2
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.restart.StreamerRestartActivity
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowSettings

/**
 * Going live and recording the screen from the Streaming tab: the setup's stream is created on the server and
 * handed to the stream service; the recorder's picks reach the recording service. The system's screen-capture
 * prompt is answered as the user would (allowed).
 */
@RunWith(RobolectricTestRunner::class)
class GoLiveTest {
    private lateinit var backend: Backend
    private val driver = Driver()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        // what the user has allowed on this device: exact alarms, drawing over other apps, camera, mic and media
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO",
        )
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = "org.example.kartrush"
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = "org.example.kartrush" }
        })
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    private fun openStreamingTab(): Pair<HomeActivity, Map<String, Any>> {
        val user = driver.launchSignedIn(backend, "zaps" to false)
        val home = driver.activity as HomeActivity
        driver.settle(10_000) { (home.findCachedViewById(R.id.viewPager) as ViewPager2).adapter != null }
        assertTrue(driver.tap("navigation_streamer"))
        driver.settle(10_000) { driver.find("btnSetupStream") != null }
        return home to user
    }

    /** The system's capture prompt that [home] asked for, answered "Start now". */
    private fun allowCapture(home: HomeActivity) {
        val asked = shadowOf(home).nextStartedActivityForResult
        assertNotNull("no screen-capture prompt", asked)
        assertEquals("com.android.systemui", asked.intent.component?.packageName)
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
    }

    @Test
    fun startStreamingCreatesTheSetUpStreamAndTheServiceBubbleFollowsTheNetwork() {
        val (home, user) = openStreamingTab()
        driver.tap("btnSetupStream")
        driver.settle { driver.find("Kart Rush") != null }
        driver.tap("Kart Rush")
        driver.tap("create_bt")
        driver.settle(10_000) { driver.find("edStreamTitle")?.let { (it as android.widget.TextView).text.isNotEmpty() } == true }
        driver.type("edStreamTitle", "Friday kart night")
        driver.tap("create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        driver.tap("create_bt")
        driver.settle { driver.find("tvStartStream") != null }
        // the preview's widget button offers the overlay widgets; the user closes the sheet again
        assertTrue(driver.tap("widget"))
        driver.settle { driver.find("widget_list") != null }
        assertTrue((driver.find("widget_list") as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount > 0)
        driver.back()
        driver.settle { driver.find("widget_list") == null }
        assertTrue(driver.tap("tvStartStream"))
        driver.settle()
        allowCapture(home)
        driver.settle(10_000) { user["streams"] != null }

        @Suppress("UNCHECKED_CAST")
        val stream = (user["streams"] as List<Map<String, Any>>).single()
        assertEquals("Friday kart night", stream["title"])
        assertEquals("Kart Rush", stream["game"])
        assertEquals("created", stream["status"])
        // the system starts the service, which shows its floating bubble with the go-live button
        val started = driver.runServices().single()
        assertEquals(StreamService::class.java.name, started.component?.className)
        assertEquals(StreamService.ServiceAction.START_CAPTURE.name, started.action)
        assertEquals(stream["_id"], started.getStringExtra("stream_id"))
        assertEquals(stream["streamKey"], started.getStringExtra("stream_key"))
        assertTrue(started.getStringExtra("rtmp_url")!!.startsWith("rtmp://"))
        driver.settle { driver.find("play_button") != null }
        assertNotNull(driver.find("live"))

        // the device loses its network: the bubble shows it is connecting again
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        driver.settle { driver.find("live") == null }
        assertTrue(driver.find("live") == null)
        assertNotNull(driver.find("play_button"))
    }

    @Test
    fun theRecorderPicksReachTheRecordingServiceAndItsCrashOffersARestart() {
        val (home, _) = openStreamingTab()
        assertTrue(driver.tap("screenRecordContainer"))
        driver.settle { driver.find("btnStartRecording") != null }
        assertTrue(driver.tap("rlResolutionSetting"))
        driver.settle { driver.find("720p") != null }
        driver.tap("720p")
        driver.settle { driver.find("720p") == null }
        assertTrue(driver.tap("btnStartRecording"))
        driver.settle()
        allowCapture(home)
        driver.settle { shadowOf(app).peekNextStartedService() != null }
        val started = driver.runServices().single()
        assertEquals(StreamService.ServiceAction.START_CAPTURE.name, started.action)
        assertEquals(StreamService.ScreenCaptureType.RECORDING, started.getSerializableExtra("screen_capture_type"))
        assertEquals("720p", started.getStringExtra("record_resolution"))
        assertEquals(30, started.getIntExtra("record_frame_rate", 0))

        // the recording service's bubble is up; then it crashes, and the restart offer is shown
        driver.settle { driver.find("stream_control") != null }
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("encoder stopped"))
        driver.settle { driver.activity is StreamerRestartActivity }
        assertEquals("encoder stopped", driver.takeCrashes().single().message)
        assertTrue(driver.activity is StreamerRestartActivity)
        assertNotNull(driver.find(app.getString(R.string.restart_recorder_msg)))
    }
}
