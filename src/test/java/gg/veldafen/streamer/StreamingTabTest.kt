package gg.veldafen.streamer

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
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

/** The Streaming tab from the launcher: its home, the game pick, the suggested title and description, the stream settings. */
@RunWith(RobolectricTestRunner::class)
class StreamingTabTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        // the device lets the app set exact alarms, so the streaming home asks nothing first
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    private fun install(packageName: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = packageName }
        })
    }

    /** Launcher -> Home (a user without zaps, so Home opens on Rooms) -> the Streaming tab; returns the user. */
    private fun openStreamingTab(): Map<String, Any> {
        val user = driver.launchSignedIn(backend, "zaps" to false)
        val home = driver.activity as HomeActivity
        driver.settle(10_000) { (home.findCachedViewById(R.id.viewPager) as ViewPager2).adapter != null }
        assertTrue(driver.tap("navigation_streamer"))
        driver.settle(10_000) { driver.find("btnSetupStream") != null }
        return user
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    private fun openSettings(title: String) {
        assertTrue(driver.tap("btnSetupStream"))
        driver.settle { driver.find("Kart Rush") != null }
        driver.tap("Kart Rush")
        driver.tap("create_bt")
        driver.settle(10_000) { driver.find("edStreamTitle")?.let { (it as TextView).text.isNotEmpty() } == true }
        driver.type("edStreamTitle", title)
        driver.tap("create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
    }

    @Test
    fun streamingHomeShowsTheLiveCountAndACarouselCardPerLiveRoom() {
        backend.store.rooms["r1"] = mutableMapOf<String, Any>("_id" to "r1")
        backend.store.rooms["r2"] = mutableMapOf<String, Any>("_id" to "r2")
        openStreamingTab()
        driver.settle { text("stream_desc").contains("2") }
        assertEquals("Join 2 streamers live now", text("stream_desc"))
        assertEquals(2, (driver.find("promoCarousel") as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun anInstalledGameGoesOnToItsSuggestedTitleAndTheTypedOneReachesTheSettings() {
        install("org.example.kartrush")
        openStreamingTab()
        val home = driver.activity as HomeActivity
        assertTrue(driver.tap("btnSetupStream"))
        driver.settle { driver.find("Kart Rush") != null }
        driver.tap("Kart Rush")
        driver.tap("create_bt")
        driver.settle(10_000) { driver.find("edStreamTitle")?.let { (it as TextView).text.isNotEmpty() } == true }
        // the server's suggestion for the game, mood and team picked
        assertEquals("\uD83D\uDE0E Chill Kart Rush with Solo", text("edStreamTitle"))
        assertEquals("Streaming Kart Rush in English - by asha", text("edStreamDesc"))

        driver.type("edStreamTitle", "Friday kart night")
        driver.tap("create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        assertNotNull(driver.find("streamQualitySelector"))
        assertEquals("Friday kart night", ViewModelProvider(home)[StreamerSharedViewModel::class.java].streamTitle)
    }

    @Test
    fun aGameThatIsNotInstalledOffersItsInstall() {
        openStreamingTab()
        assertTrue(driver.tap("btnSetupStream"))
        driver.settle { driver.find("Chess Arena") != null }
        driver.tap("Chess Arena")
        driver.tap("create_bt")
        driver.settle { driver.find("This game is not installed on your phone") != null }
        assertNotNull(driver.find("This game is not installed on your phone"))
        assertTrue(driver.find("edStreamTitle") == null)
    }

    @Test
    fun theSettingsKeepThePickedQualityAndAddACustomRtmpServer() {
        install("org.example.kartrush")
        val user = openStreamingTab()
        openSettings("Settings test")
        assertTrue(driver.tap("streamQualitySelector"))
        driver.settle { driver.find("720p") != null }
        driver.tap("720p")
        driver.settle()
        assertEquals("720p", text("streamQualitySelector"))

        assertTrue(driver.tap("editRTMP"))
        driver.settle { driver.find("rtmp_url_value") != null }
        driver.type("rtmp_url_value", "rtmp://live.example/app")
        driver.type("rtmp_key_value", "key-1")
        driver.tap("add_link_button")
        driver.settle(10_000) { text("rtmp_url").isNotEmpty() }
        assertEquals("rtmp://live.example/app", text("rtmp_url"))
        @Suppress("UNCHECKED_CAST")
        val account = (user["streamingAccounts"] as List<Map<String, Any>>).single()
        assertEquals("key-1", account["streamkey"])
    }

    @Test
    fun aTwitchAccountLinkedFromTheProfileCanBeRemovedAgain() {
        val user = openStreamingTab()
        assertTrue(driver.tap("ivProfile"))
        driver.settle(10_000) { driver.find("btnLogout") != null }
        // Twitch's "Add Account" opens its sign-in page, and Twitch sends the user back to the app with a code
        assertTrue(driver.find("twitch")!!.findViewById<View>(R.id.btnAddAccount).performClick())
        driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/twitchOauthRedirect?code=asha_plays")))
        driver.settle(10_000) { driver.find("asha_plays") != null }
        @Suppress("UNCHECKED_CAST")
        val accounts = user["streamingAccounts"] as List<Map<String, Any>>
        assertEquals("twitch", accounts.single()["platform"])
        assertNotNull(driver.find("asha_plays"))

        assertTrue(driver.tap("tvRemove"))
        driver.settle { driver.find("button1") != null }
        assertTrue(driver.tap("button1"))
        driver.settle(10_000) { accounts.isEmpty() && driver.find("asha_plays") == null }
        assertTrue(accounts.isEmpty())
        assertTrue(driver.find("asha_plays") == null)
    }
}
