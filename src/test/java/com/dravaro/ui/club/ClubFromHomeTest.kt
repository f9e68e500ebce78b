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

/** Profiles and clubs as a signed-in user reaches them from Home: a push that opens a profile, following, lists, editing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ClubFromHomeTest {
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

    @Test
    fun aPushOpensAProfileThatIsFollowedAndListsItsFollowers() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        val app = RuntimeEnvironment.getApplication()
        val push = Robolectric.buildService(TurnipFCMService::class.java).create().get()

        push.onNewToken("push-token-1")
        push.onMessageReceived(RemoteMessage.Builder("sender@fcm").setMessageId("m1")
            .addData("title", "bob das").addData("description", "posted a zap")
            .addData("action", "openProfile").addData("profileId", bob["_id"] as String).build())
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        driver.settle(5000) { notifications.allNotifications.any { it.contentIntent != null } }
        val shown = notifications.allNotifications.first { it.contentIntent != null }
        assertEquals("posted a zap", shown.extras.getParcelableArray("android.messages")!!.let { (it[0] as android.os.Bundle).getCharSequence("text").toString() })
        val user = backend.store.users[me["accessToken"]]!!
        driver.settle(3000) { user["pushTokens"] != null }
        assertEquals("push-token-1", ((user["pushTokens"] as Map<*, *>).values.single() as Map<*, *>)["token"])

        shown.contentIntent.send()
        // the opened Home loads its feed before the profile opens (the app opens it 500 ms later)
        driver.settle(6000) { driver.activity!!.findViewById<android.view.View>(gg.veldafen.android.R.id.shimmerLayout)?.isShown == false }
        pass { driver.find("clubName") != null }
        assertEquals("bob das", text("clubName"))
        assertEquals("Follow", text("follow_state_button"))

        driver.tap("follow_state_button")
        driver.settle(3000) { backend.store.follows[profileOf(me)["_id"]]?.contains(bob["_id"]) == true }
        assertEquals(setOf(bob["_id"]), backend.store.follows[profileOf(me)["_id"]])
        assertEquals("Following", text("follow_state_button"))

        driver.tap("followers_container")
        pass { driver.find("asha rao") != null }
        assertTrue(driver.screen(), driver.find("asha rao") != null)
    }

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
    fun ownProfileIsEditedAndTheEditShowsInItsAuditLog() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        backend.store.follows[bob["_id"] as String] = mutableSetOf(profileOf(me)["_id"] as String)
        openFromPush(bob["_id"])

        driver.tap("following_container")
        pass { driver.find("asha rao") != null }
        driver.tap("asha rao")
        pass { driver.find("edit_details_btn") != null }
        assertEquals("asha rao", text("clubName"))

        driver.tap("edit_details_btn")
        pass { driver.find("club_name") != null }
        driver.type("club_name", "Asha Plays")
        driver.type("club_desc", "Chess on weekends")
        driver.settle(3000) { profileOf(me)["name"] == "Asha Plays" }
        assertEquals("Asha Plays", profileOf(me)["name"])

        driver.tap("back_icon")
        pass { driver.find("setting") != null }
        driver.tap("setting")
        pass { driver.find("audit_club") != null }
        driver.tap("audit_club")
        pass { driver.find("audit_log_rv") != null }
        assertTrue(driver.screen(), driver.find("changed name") != null)
    }
}
