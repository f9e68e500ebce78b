package com.dravaro.ui.club

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import gg.veldafen.android.fcm.service.TurnipFCMService
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** What a profile opened from Home offers besides following: asking a private profile, and deleting one's own club. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ClubOptionsFromHomeTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /** Runs the app's timers (debounces, delayed navigation, layout passes) on the looper's clock until [until] holds (at most ~8 s). */
    private fun pass(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(30)
            if (it >= 6 && until()) return
        }
    }

    private fun profileOf(user: Map<String, Any>) = backend.store.clubs.values.first { it["userId"] == user["_id"] }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** The push that opens [profile] (as "followed you" ones do), tapped. */
    private fun openFromPush(profile: Any?) {
        val push = Robolectric.buildService(TurnipFCMService::class.java).create().get()
        push.onMessageReceived(RemoteMessage.Builder("sender@fcm").setMessageId("m2")
            .addData("title", "bob das").addData("description", "followed you")
            .addData("action", "openProfile").addData("profileId", profile as String).build())
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        driver.settle(5000) { notifications.allNotifications.any { it.contentIntent != null } }
        notifications.allNotifications.first { it.contentIntent != null }.contentIntent.send()
        driver.settle(6000) { driver.activity!!.findViewById<android.view.View>(gg.veldafen.android.R.id.shimmerLayout)?.isShown == false }
        pass { driver.find("clubName") != null }
    }

    @Test
    fun followingAPrivateProfileAsksFirstAndAskingAgainWithdraws() {
        val me = profileOf(driver.launchSignedIn(backend, "zaps" to true))
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        bob["private"] = true
        openFromPush(bob["_id"])

        driver.tap("follow_state_button")
        driver.settle(3000) { backend.store.followRequests[bob["_id"]]?.isNotEmpty() == true }
        assertEquals(setOf(me["_id"]), backend.store.followRequests[bob["_id"]])
        assertEquals("Requested", text("follow_state_button"))
        assertEquals(null, backend.store.follows[me["_id"]]?.takeIf { it.isNotEmpty() })

        driver.tap("follow_state_button")
        driver.settle(3000) { backend.store.followRequests[bob["_id"]]?.isEmpty() == true }
        assertEquals(emptySet<String>(), backend.store.followRequests[bob["_id"]])
        assertEquals("Follow", text("follow_state_button"))
    }

    @Test
    fun theOwnerDeletesAClubFromItsOptions() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val club = backend.store.newClub(me["_id"] as String, "Chess Club", "Club")
        openFromPush(club["_id"])
        assertEquals("Chess Club", text("clubName"))

        driver.tap("setting")
        pass { driver.find("delete_club") != null }
        driver.tap("delete_club")
        pass { driver.find("block_confirm") != null }
        assertEquals("Do you want to delete this club?", text("tvDesc"))
        driver.tap("block_confirm")
        driver.settle(3000) { !backend.store.clubs.containsKey(club["_id"]) }
        assertTrue(!backend.store.clubs.containsKey(club["_id"]))
    }
}
