package gg.veldafen.android.ui.home

import android.app.Instrumentation
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.zap3.RoomContainerFragment
import com.google.firebase.messaging.RemoteMessage
import com.google.android.material.bottomnavigation.BottomNavigationView
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.R
import gg.veldafen.android.fcm.service.TurnipFCMService
import host.Driver
import host.launchSignedIn
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.Services

/** What reaches the running Home from outside: push intents, links and OAuth redirects, each opening its tab or screen. */
@RunWith(RobolectricTestRunner::class)
class HomeLinksTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val store get() = services.backend.store

    @After
    fun close() = driver.close()

    private fun home(vararg flags: Pair<String, Boolean>): HomeActivity {
        driver.launchSignedIn(services.backend, *flags)
        return driver.activity as HomeActivity
    }

    private fun HomeActivity.nav() = findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView
    private fun HomeActivity.page() = (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem

    @Test
    fun aRoomPushOpensTheRoomsTabAndThatRoom() {
        val bob = store.newUser("bob", "kumar", "+91 9000000002")
        val club = store.newClub(bob["_id"] as String, "Chess Club", "Club")
        val roomId = store.newId()
        store.rooms[roomId] = linkedMapOf<String, Any?>("_id" to roomId, "name" to "Open Mic", "type" to "Room",
            "clubId" to club["_id"], "roomType" to "audio", "details" to linkedMapOf<String, Any?>(), "userId" to bob["_id"],
            "agoraChannel" to "channel-$roomId", "inviteCode" to store.newCode(), "status" to "active", "members" to arrayListOf(bob["_id"]))
        val home = home("zaps" to true, "rooms" to true)
        // the user has looked at the rooms tab and is back on the feed
        home.nav().selectedItemId = R.id.navigation_room
        driver.settle { (home.supportFragmentManager.findFragmentByTag("f3") as RoomContainerFragment?)?.navController != null }
        home.nav().selectedItemId = R.id.navigation_zap
        driver.settle()
        assertEquals(0, home.page())

        // the tap on a push of a room (TurnipFCMService's open intent) reaches the running Home
        val push = Intent(home, HomeActivity::class.java).putExtra("initiated_at", "PN").putExtra("action", "openRoom")
            .putExtra("title", "Open Mic is live").putExtra("ROOM_ID", roomId).putExtra("CLUB_ID", club["_id"] as String)
        Instrumentation().callActivityOnNewIntent(home, push)
        fun destination() = home.supportFragmentManager.fragments.filterIsInstance<RoomContainerFragment>().singleOrNull()
            ?.let { it.childFragmentManager.findFragmentById(R.id.room_nav_host_container) as NavHostFragment? }
            ?.navController?.currentDestination?.id
        driver.settle { destination() == R.id.roomDetailsContainerFragment }
        assertEquals(3, home.page())
        assertEquals(R.id.roomDetailsContainerFragment, destination())
    }

    @Test
    fun aPushWithTheInAppPagesLinkOpensTheNotificationsTab() {
        val home = home("zaps" to true)
        val push = Intent(home, HomeActivity::class.java).putExtra("initiated_at", "PN").putExtra("action", "sampleapp://pages/inapp")
        Instrumentation().callActivityOnNewIntent(home, push)
        driver.settle()
        assertEquals(2, home.page())
        assertEquals(R.id.notification, home.nav().selectedItemId)
    }

    @Test
    fun aRefusedYoutubeSignInComingBackToHomeShowsTheErrorSheet() {
        val home = home("zaps" to false, "rooms" to true)
        assertEquals(3, home.page())
        // the browser hands the OAuth redirect back to the running Home, with the provider's refusal
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example/googleOauthRedirect?error=access_denied"))
        Instrumentation().callActivityOnNewIntent(home, redirect)
        driver.settle()
        // the sheet follows half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        driver.settle { driver.screen().contains("\"Youtube Error\"") }
        assertTrue(driver.screen(), driver.screen().contains("\"Youtube Error\"") && driver.screen().contains("\"access_denied\""))
    }

    @Test
    fun aRoomPushReachingARoomsTabWithoutItsViewYetIsLeftAloneInsteadOfLoopingForever() {
        val push = Intent().putExtra("action", "openRoom").putExtra("ROOM_ID", "r1")
        val rooms = RoomContainerFragment()
        rooms.handleIntent(push)
        assertEquals(null, rooms.navController)
    }

    @Test
    fun aTappedZapPushOpensThatZapWithItsZapBacks() {
        val home = home("zaps" to true)
        val bobsZap = postZap(services.backend, "bob", "https://example.com/bob1.png")
        postZap(services.backend, "carol", "https://example.com/carol1.png", bobsZap)
        Robolectric.buildService(TurnipFCMService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm")
            .setMessageId("m1").addData("title", "bob").addData("description", "zapped").addData("action", "openZap").addData("zapId", bobsZap).build())
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        driver.settle(5000) { notifications.allNotifications.any { it.contentIntent != null } }
        notifications.allNotifications.first { it.contentIntent != null }.contentIntent.send()
        // the opened Home shows its feed, then the zap (the app opens it 500 ms later)
        driver.settle { driver.activity !== home }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        driver.settle { driver.screen().contains("carol") }
        assertTrue(driver.screen(), driver.screen().contains("#title \"Showing All 1 Zaps\"") && Regex("#name \"carol_\\d+ zapped back\"").containsMatchIn(driver.screen()))
    }
}
