/*
 * Signs a user in, lets other users follow the signed-in profile over HTTP, and checks what the
 * Notifications tab, its follow requests page and the tab's badge show. It also checks what
 * confirm, delete and follow back change in the backend store. The last two tests deny the
 * notification permission and walk the pages that offer to turn notifications on. Setup, teardown,
 * pass and profileOf repeat the club fixture's.
 */
package com.dravaro.ui.inAppNotifications

import android.Manifest
import android.os.Looper
import android.provider.Settings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** The Notifications tab: who followed the user, and the follow requests to a private profile, confirmed or declined from there. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class NotificationsFromHomeTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        // The backend's URL is published as a system property before any test step launches the
        // app.
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        // The driver is closed before the backend stops.
        driver.close()
        backend.stop()
    }

    /** Runs the app's timers and layout passes on the looper's clock until [until] holds (at most ~8 s). */
    private fun pass(until: () -> Boolean = { true }) {
        // At most 100 rounds of 50 ms looper time plus 30 ms sleep. The condition is checked only
        // from the seventh round on, so at least 350 ms of looper time always passes.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(30)
            if (it >= 6 && until()) return
        }
    }

    /**
     * The first club whose userId matches the user's _id; first throws if there is none.
     */
    private fun profileOf(user: Map<String, Any>) = backend.store.clubs.values.first { it["userId"] == user["_id"] }

    /** Another user's app follows [clubId]. */
    private fun follow(follower: Map<String, Any>, clubId: Any?) {
        // The follower's clubToken goes in the x-profile header; the 200 check stops the test here
        // if the follow fails.
        val request = HttpRequest.newBuilder(URI.create(backend.url() + "/api/v1/clubs/$clubId/follow"))
            .header("x-profile", profileOf(follower)["clubToken"] as String)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("""{"follow":true}""")).build()
        assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode())
    }

    @Test
    fun newFollowersAndARequestShowAndTheRequestIsConfirmed() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val mine = profileOf(me)
        val carol = backend.store.newUser("carol", "iyer", "+919000000004")
        follow(carol, mine["_id"])
        // The profile turns private after carol's follow, so carol follows outright while bob and
        // dev can only ask.
        mine["private"] = true
        val bob = backend.store.newUser("bob", "das", "+919000000002")
        follow(bob, mine["_id"])
        val dev = backend.store.newUser("dev", "shah", "+919000000005")
        follow(dev, mine["_id"])

        assertTrue(driver.tap("Notifications"))
        // The tab shows one header row counting both requests, and carol's follow as an entry.
        pass { driver.find("2 follow requests") != null && driver.find("carol iyer followed") != null }
        assertTrue(driver.screen(), driver.find("carol iyer followed asha rao") != null)

        driver.tap("2 follow requests")
        pass { driver.find("Confirm") != null }
        assertTrue(driver.screen(), driver.find("bob das") != null && driver.find("dev shah") != null)

        driver.tap("Confirm")
        // The Confirm tapped answers bob's request: bob then follows the profile, and only dev's
        // request is left.
        driver.settle(3000) { backend.store.follows[profileOf(bob)["_id"]]?.contains(mine["_id"]) == true }
        assertEquals(setOf(mine["_id"]), backend.store.follows[profileOf(bob)["_id"]])
        assertEquals(setOf(profileOf(dev)["_id"]), backend.store.followRequests[mine["_id"]])
        // A confirmed request's row offers Follow back.
        pass { driver.find("Follow back") != null }
        assertTrue(driver.screen(), driver.find("Follow back") != null)

        // Following back takes the answered request off the list (ResultDispatcher 7 on the follow result).
        driver.tap("Follow back")
        // Follow back makes the signed-in profile follow bob, and his row then leaves the list.
        driver.settle(3000) { backend.store.follows[mine["_id"]]?.contains(profileOf(bob)["_id"]) == true }
        pass { driver.find("bob das") == null }
        assertTrue(driver.screen(), driver.find("bob das") == null)

        // back on the tab, the header counts the one request left; dev's is declined there, and with every
        // request answered the header goes
        driver.back()
        pass { driver.find("1 follow requests") != null }
        assertTrue(driver.screen(), driver.tap("1 follow requests"))
        pass { driver.find("delete_request") != null }
        driver.tap("delete_request")
        // Deleting dev's request empties the set without making dev a follower.
        driver.settle(3000) { backend.store.followRequests[mine["_id"]]?.isEmpty() == true }
        assertEquals(emptySet<String>(), backend.store.followRequests[mine["_id"]])
        assertTrue(backend.store.follows[profileOf(dev)["_id"]].isNullOrEmpty())
        driver.back()
        pass { driver.find("carol iyer followed asha rao") != null }
        // With no request left, neither the header nor a request message remains.
        assertTrue(driver.screen(), driver.find("follow requests") == null && driver.find("follow_message") == null)
    }

    @Test
    fun aRequestIsARowOfTheTabWhoseConfirmAndDeleteAnswerIt() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val mine = profileOf(me)
        mine["private"] = true
        val bob = backend.store.newUser("bob", "das", "+919000000002")
        follow(bob, mine["_id"])
        val dev = backend.store.newUser("dev", "shah", "+919000000005")
        follow(dev, mine["_id"])

        assertTrue(driver.tap("Notifications"))
        pass { driver.find("bob das asked to follow asha rao") != null }
        // The second match of Delete request is looked for, so each request has its own row.
        assertTrue(driver.screen(), driver.find("dev shah asked to follow asha rao") != null && driver.find("Delete request", 1) != null)

        // the newest, dev's, is on top: its Confirm lets him follow, then bob's delete declines his
        driver.tap("Confirm")
        // The first Confirm on the tab is in dev's row, the newest, so dev becomes a follower.
        driver.settle(3000) { backend.store.follows[profileOf(dev)["_id"]]?.contains(mine["_id"]) == true }
        assertEquals(setOf(mine["_id"]), backend.store.follows[profileOf(dev)["_id"]])
        pass { driver.find("dev shah followed asha rao") != null }
        // The only Delete request left is in bob's row.
        driver.tap("Delete request")
        driver.settle(3000) { backend.store.followRequests[mine["_id"]]?.isEmpty() == true }
        assertEquals(emptySet<String>(), backend.store.followRequests[mine["_id"]])
        assertTrue(backend.store.follows[profileOf(bob)["_id"]].isNullOrEmpty())
    }

    @Test
    fun aNewFollowerRaisesTheTabsBadgeAndOpeningTheListClearsIt() {
        // Home's badge listens for the user and profile that Home's first start saves
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val nav = driver.find("bottomNavigationMenu") as BottomNavigationView
        // A hidden badge counts as none, so badge() is null both without a badge and with an
        // invisible one.
        fun badge() = nav.getBadge(R.id.notification)?.takeIf { it.isVisible }?.number
        follow(backend.store.newUser("carol", "iyer", "+919000000004"), profileOf(me)["_id"])
        pass { badge() == 1 }
        assertEquals(1, badge())

        assertEquals(null, driver.command("tap Notifications"))
        // Opening the tab clears the badge.
        pass { badge() == null }
        assertEquals(null, badge())
    }

    @Test
    fun aUserNobodyFollowedSeesThatThereAreNoNotifications() {
        driver.launchSignedIn(backend, "zaps" to true)

        assertTrue(driver.tap("Notifications"))
        pass { driver.find("No notifications yet")?.isShown == true }
        assertTrue(driver.screen(), driver.find("No notifications yet")?.isShown == true)
        // The loading shimmer must no longer be showing once the empty message is.
        assertTrue(driver.find("shimmerLayout")?.isShown != true)
    }

    @Test
    fun aPullOnTheListBringsAFollowerWhoCameWhileTheTabWasOpen() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        assertTrue(driver.tap("Notifications"))
        pass { driver.find("No notifications yet")?.isShown == true }

        follow(backend.store.newUser("carol", "iyer", "+919000000004"), profileOf(me)["_id"])
        // A plain pass must not bring in the new follower on its own; only the pull below
        // refreshes the list.
        pass()
        assertTrue(driver.screen(), driver.find("carol iyer followed asha rao") == null)
        // the refresh starts when the spinner's animation ends, which steps in drawn frames (wait)
        listOf("scroll notifications_rv up", "wait 1000").forEach { assertEquals(null, driver.command(it)) }
        pass { driver.find("carol iyer followed asha rao") != null }
        assertTrue(driver.screen(), driver.find("carol iyer followed asha rao") != null)
        // the spinner stops with the new list, so the next pull refreshes again
        follow(backend.store.newUser("dev", "shah", "+919000000005"), profileOf(me)["_id"])
        // A second pull must refresh again, which needs the spinner to have stopped after the
        // first.
        listOf("scroll notifications_rv up", "wait 1000").forEach { assertEquals(null, driver.command(it)) }
        pass { driver.find("dev shah followed asha rao") != null }
        assertTrue(driver.screen(), driver.find("dev shah followed asha rao") != null)
    }

    @Test
    fun notificationsRefusedTwiceAreLeftToThePhonesSettings() {
        driver.launchSignedIn(backend, "zaps" to true)
        // The permission is denied and the prefs flag reset, so the next launch shows the
        // permission page again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Prefs.putBoolean("has_shown_pn_permission_page", false)
        // back leaves the app and launcher starts it again. Its permission page is refused, then
        // the tab's button asks once more and back refuses a second time.
        listOf("back", "launcher", "tap Turn on notifications", "back", "tap Notifications", "tap turn_on_pn_notification", "back")
            .forEach { assertEquals(driver.screen(), null, driver.command(it)) }
        // refused a second time, for good: both pages send her to the phone's notification settings for the app
        fun opensSettings() {
            pass { driver.find("pnGoToSettings")?.isShown == true }
            assertTrue(driver.screen(), driver.find("Open settings")?.isShown == true && driver.find("turn_on_pn_notification") == null)
            assertEquals(null, driver.command("tap Open settings"))
            // driver.outside holds intents sent outside the app. The last one must open this
            // package's notification settings, and clearing it keeps the second check from seeing
            // the first intent.
            val settings = driver.outside.lastOrNull()
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings?.action)
            assertEquals(RuntimeEnvironment.getApplication().packageName, settings?.getStringExtra(Settings.EXTRA_APP_PACKAGE))
            driver.outside.clear()
        }
        opensSettings()
        // The search page, reached through Friends, must offer the same settings link.
        listOf("tap Friends", "tap Search people").forEach { assertEquals(driver.screen(), null, driver.command(it)) }
        opensSettings()
    }

    @Test
    fun notificationsRefusedAtHomeAreTurnedOnFromTheSearchPageOrTheTab() {
        driver.launchSignedIn(backend, "zaps" to true)
        // the next start asks at Home, and she refuses
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Prefs.putBoolean("has_shown_pn_permission_page", false)
        listOf("back", "launcher", "tap Turn on notifications", "back").forEach { assertEquals(driver.screen(), null, driver.command(it)) }
        // the search page and the tab offer to turn them on; the tab's button asks, and once allowed the offer goes
        assertTrue(driver.tap("Search people"))
        // With no condition, pass only runs its seven minimum rounds.
        pass()
        assertTrue(driver.screen(), driver.find("Turn on notifications")?.isShown == true)
        assertTrue(driver.tap("Cancel"))
        pass { driver.find("searchIcon") != null }
        assertTrue(driver.tap("Notifications"))
        pass()
        // The tap raises the system permission dialog, which driver.screen lists as the system
        // asks line.
        assertEquals(null, driver.command("tap Turn on notifications"))
        assertTrue(driver.screen(), driver.screen().contains("-- the system asks: allow android.permission.POST_NOTIFICATIONS?"))
        // Once allowed, neither the tab's header nor its turn-on button remains.
        assertEquals(null, driver.command("allow"))
        pass()
        assertTrue(driver.screen(), driver.find("pnPermissionHeader") == null && driver.find("turn_on_pn_notification") == null)
    }
}
