/*
 * Drives the signed-in app through the feed's people search and invite pages on Robolectric, each
 * test against a fresh stub backend whose store it seeds with users, contacts and posts and later
 * reads back to check follows, invites and uploaded contacts. The backend starts in @Before and
 * its URL is published as a system property before any test launches the app; @After closes the
 * driver and then stops the backend. Between UI steps the tests advance the main looper with pass
 * or driver.settle, each polling a condition, because search results and backend replies arrive on
 * later looper turns.
 */
package com.dravaro.ui.profile.search

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.pixplicity.easyprefs.library.Prefs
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
import java.time.Duration

/** Finding people from Home: the search page and the invite page, which the feed's search icon and invite button open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PeopleFromHomeTest {
    private lateinit var backend: Backend
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own Driver,
     * and stop closes it.
     */
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        // The property is read from backend.url() after start returns, so it holds the address of
        // this test's backend and not a previous one.
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        // The driver is closed first, so the app side shuts down while the backend can still
        // answer.
        driver.close()
        backend.stop()
    }

    /** Runs the app's timers (debounces, layout passes) on the looper's clock until [until] holds (at most ~8 s). */
    private fun pass(until: () -> Boolean = { true }) {
        // Worst case is 100 rounds of 50 ms looper time plus 30 ms real sleep: 5 s on the looper
        // clock and about 3 s of wall time, hence "~8 s". If until never holds, the method returns
        // silently after the last round and leaves the failure to the caller's assertion.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // idleFor moves only the looper's clock, so the real sleep gives other threads
            // wall-clock time to deliver their results.
            Thread.sleep(30)
            // The condition is first checked on round index 6, so at least seven rounds (350 ms of
            // looper time) always run. With the default until, pass() is exactly those seven
            // rounds.
            if (it >= 6 && until()) return
        }
    }

    /**
     * Picks the first club in the store whose userId equals the user's _id. first throws
     * NoSuchElementException if the user has no such club.
     */
    private fun profileOf(user: Map<String, Any>) = backend.store.clubs.values.first { it["userId"] == user["_id"] }

    @Test
    fun searchPeopleOpenOneAndKeepItAsARecentSearchUntilRemoved() {
        driver.launchSignedIn(backend, "zaps" to true)
        // The users are added after launch, so the search must fetch them from the backend rather
        // than from data loaded at sign-in.
        backend.store.newUser("bob", "das", "+919000000002")
        backend.store.newUser("bobby", "sen", "+919000000003")
        backend.store.newUser("carol", "iyer", "+919000000004")

        assertTrue(driver.tap("Search people"))
        pass()
        driver.type("searchTextView", "bob")
        // Typing "bob" must match both bob das and bobby sen. The wait is on the second match, and
        // carol iyer must stay absent.
        pass { driver.find("bobby sen") != null }
        assertTrue(driver.screen(), driver.find("bob das") != null && driver.find("carol iyer") == null)

        driver.tap("bob das")
        pass { driver.find("clubName") != null }
        // The opened profile page's clubName view carries the full name of the tapped result.
        assertEquals("bob das", (driver.find("clubName") as android.widget.TextView).text.toString())

        driver.back()
        pass()
        driver.tap("searchCancel")
        pass { driver.find("Recent searches") != null }
        // Only the opened profile becomes a recent search. bobby sen was shown as a result but is
        // not kept.
        assertTrue(driver.screen(), driver.find("bob das") != null && driver.find("bobby sen") == null)

        driver.tap("removeProfile")
        pass { driver.find("bob das") == null }
        // Removing the only recent entry hides the whole "Recent searches" header, not just the
        // row.
        assertTrue(driver.screen(), driver.find("Recent searches") == null)

        // A search nobody matches says so (LiveDataObserverDispatcher 7 on the search results).
        driver.type("searchTextView", " zed ")
        // The query is typed with spaces around it, and the message quotes it trimmed to "zed".
        // isShown requires the view and all its ancestors to be visible, not merely present.
        pass { driver.find("No results found for \"zed\"")?.isShown == true }
        assertTrue(driver.screen(), driver.find("No results found for \"zed\"")?.isShown == true)
        // Cancel leaves the search for the feed
        assertTrue(driver.screen(), driver.tap("Cancel"))
        pass { driver.find("searchIcon") != null }
        // The search field's absence confirms the search page is gone, not just hidden behind the
        // feed.
        assertTrue(driver.screen(), driver.find("searchTextView") == null)
    }

    @Test
    fun addFriendsOnTheSearchPageSharesThePhonesContacts() {
        // me is read later, expecting me["contacts"] to fill in after the sync, so the test treats
        // it as live state rather than a snapshot.
        val me = driver.launchSignedIn(backend, "zaps" to true)
        // she has not shared her contacts on this phone, where Ravi is one
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        Prefs.putString("has_synced_contact_list", "optional")
        // Each driver.command call in these tests is asserted to return null.
        assertEquals(null, driver.command("contact Ravi Das +919812345678"))
        assertTrue(driver.tap("Search people"))
        pass()
        assertEquals(null, driver.command("tap Add friends"))
        assertEquals(null, driver.command("allow"))
        driver.settle(10_000) { me["contacts"] == listOf("+919812345678") }
        assertEquals(listOf("+919812345678"), me["contacts"])
        // the header goes with its views, and stays gone when the page opens again
        assertTrue(driver.screen(), driver.find("Add friends") == null)
        assertTrue(driver.tap("Cancel"))
        pass { driver.find("searchIcon") != null }
        assertTrue(driver.tap("Search people"))
        pass()
        // None of the header's three views (the button, the failure image and the settings link)
        // return after the page opens again.
        assertTrue(driver.screen(), listOf("addFriends", "sync_contact_failed_image", "goToSettings").none { driver.find(it) != null })
    }

    @Test
    fun addFriendsRefusedTwiceLeavesOpenSettingsToTheAppsSettings() {
        driver.launchSignedIn(backend, "zaps" to true)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        Prefs.putString("has_synced_contact_list", "optional")
        assertTrue(driver.tap("Search people"))
        pass()
        // refused once, the header still asks; refused again (for good), it sends her to the settings
        assertEquals(null, driver.command("tap Add friends"))
        // Backing out of the permission prompt counts as a refusal here.
        assertEquals(null, driver.command("back"))
        // After one refusal the Add friends button remains and no settings link appears.
        assertTrue(driver.screen(), driver.find("addFriends") != null && driver.find("goToSettings") == null)
        assertEquals(null, driver.command("tap Add friends"))
        assertEquals(null, driver.command("back"))
        // After the second refusal the button is swapped for the settings link and its explanatory
        // text.
        assertTrue(driver.screen(), driver.find("addFriends") == null && driver.find("goToSettings") != null)
        assertTrue(driver.screen(), driver.find("Allow contacts in settings to see who you know") != null)
        assertEquals(null, driver.command("tap goToSettings"))
        // single() asserts that the tap started exactly one intent.
        val settings = driver.takeOpened().single()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The intent's data is a package: URI naming the app, so the settings page opens on this
        // app's details.
        assertEquals("package:gg.veldafen.android", settings.dataString)
    }

    @Test
    fun viewAllListsEveryRecentSearchAndProfilesYouMayKnowShowMembers() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        // Four users all named "das", with phone numbers built from their index 0 to 3, so each
        // row can be found by "<first name> das".
        val people = listOf("bob", "carol", "dave", "erin").mapIndexed { i, name -> backend.store.newUser(name, "das", "+91900000001$i") }
        // fay posted a zap: she is a member asha may know
        val fay = profileOf(backend.store.newUser("fay", "sen", "+919000000009"))
        gg.veldafen.android.FeedsFixture.postZap(backend, fay["clubToken"] as String, "https://example.com/fay.png")

        // Profiles you may know shows her as soon as the page opens (ObserverDispatcher 6)
        assertTrue(driver.tap("Search people"))
        // The suggestion appears without any typing, as soon as the page opens.
        pass { driver.find("fay sen") != null }
        assertTrue(driver.screen(), driver.find("fay sen") != null)
        // Each pass searches, opens the profile, comes back and cancels, so it adds one recent
        // search, in the order bob, carol, dave, erin.
        for (user in people) {
            driver.type("searchTextView", user["firstName"] as String)
            pass { driver.find("${user["firstName"]} das") != null }
            driver.tap("${user["firstName"]} das")
            pass { driver.find("clubName") != null }
            driver.back()
            pass()
            driver.tap("searchCancel")
            pass { driver.find("Recent searches") != null }
        }
        // the search page's Profiles you may know rows carry fay; its recent searches show three of four
        assertTrue(driver.screen(), driver.find("Profiles you may know") != null && driver.find("fay sen") != null && driver.find("bob das") == null)
        // her row's Follow follows her
        assertTrue(driver.screen(), driver.tap("Follow"))
        // Follows are keyed by the follower's profile _id. The wait ends once any entry exists,
        // and the next line checks it holds only fay.
        driver.settle(3000) { backend.store.follows[profileOf(me)["_id"]] != null }
        assertEquals(setOf(fay["_id"]), backend.store.follows[profileOf(me)["_id"]])
        assertTrue(driver.screen(), driver.tap("View all"))
        pass { driver.find("bob das") != null }
        // View all lists all four recent searches, bob das included, and does not carry the
        // suggestion row.
        assertTrue(driver.screen(), people.all { driver.find("${it["firstName"]} das") != null } && driver.find("fay sen") == null)
        // Clear all forgets every recent search
        assertTrue(driver.screen(), driver.tap("Clear all"))
        pass { driver.find("bob das") == null }
        assertTrue(driver.screen(), people.none { driver.find("${it["firstName"]} das") != null } && driver.find("Clear all") == null)
    }

    @Test
    fun inviteAContactAndFollowOneAlreadyOnTheApp() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        // bob's number is also one of my contacts, which makes him the contact "already on" the
        // app.
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        // the phone's contacts, as the contact sync uploaded them
        backend.store.users[me["accessToken"]]!!["contacts"] = listOf("+919812345678", "+919000000002")

        assertTrue(driver.tap("Invite"))
        pass { driver.find("bob das") != null }
        // Only the registered contact is under the "already on" heading. The other number is the
        // one left to invite.
        assertTrue(driver.screen(), driver.find("Already on Zaps") != null)

        // sendInvite reaches the single contact not on the app, the only number that lands in the
        // invited set.
        assertTrue(driver.tap("sendInvite"))
        driver.settle(3000) { backend.store.invited[me["_id"]] != null }
        // Invites are recorded per inviter _id as a set of phone numbers.
        assertEquals(driver.screen(), setOf("+919812345678"), backend.store.invited[me["_id"]])
        // The stub records each text message as "<number>: <body>", here a single entry.
        assertEquals(listOf("+919812345678: asha invited you"), backend.store.sms)

        // followProfile belongs to the registered contact's row, so the follow goes to bob's club.
        driver.tap("followProfile")
        driver.settle(3000) { backend.store.follows[profileOf(me)["_id"]] != null }
        assertEquals(setOf(bob["_id"]), backend.store.follows[profileOf(me)["_id"]])
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp") // the start's phone
    fun theInvitePageListsTheContactsOnAPhonesScreen() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        backend.store.users[me["accessToken"]]!!["contacts"] = listOf("+919812345678")
        assertTrue(driver.tap("Invite"))
        pass { driver.find("sendInvite") != null }
        // isShown, not just find, so a button laid out but hidden would fail.
        assertTrue(driver.screen(), driver.find("sendInvite")?.isShown == true)
    }

    @Test
    fun aContactSavedWithoutANameIsListedOnTheInvitePage() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        backend.store.users[me["accessToken"]]!!["contacts"] = listOf("+919812345678")
        backend.store.users[me["accessToken"]]!!["contactNames"] = mapOf("+919812345678" to "")
        assertTrue(driver.tap("Invite"))
        pass { driver.find("sendInvite") != null }
        assertTrue(driver.screen(), driver.find("+919812345678") != null && driver.find("sendInvite")?.isShown == true)
    }

    @Test
    fun theInviteGoesToAllContactsOrBySmsOrThroughTheChooser() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        backend.store.newUser("bob", "das", "+919000000002")
        // Three contacts, one of them registered, so inviting all reaches two numbers.
        backend.store.users[me["accessToken"]]!!["contacts"] = listOf("+919812345678", "+919812345679", "+919000000002")
        // The invite link ends with the inviter's _id. The SMS and chooser routes differ only in
        // the c query value asserted below.
        val link = "https://clubs.app.example/invite/" + me["_id"]

        assertTrue(driver.tap("Invite"))
        pass { driver.find("bob das") != null }
        assertTrue(driver.tap("messageContainer"))
        driver.settle()
        // The SMS route starts one ACTION_SENDTO intent whose sms_body is the link with c=6.
        val sms = driver.takeOpened().single()
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("$link?c=6", sms.getStringExtra("sms_body"))

        assertTrue(driver.tap("shareToContainer"))
        driver.settle()
        val chooser = driver.takeOpened().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT, so the link is read from the inner
        // intent's EXTRA_TEXT.
        assertEquals("$link?c=0", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // the invite-all row asks first (InviteButtonClickListener 1), then invites those not on the app
        assertTrue(driver.screen(), driver.tap("sendInviteToAll"))
        // Tapping invite-all first shows a confirmation, and only the inviteAll tap sends the
        // invites.
        pass { driver.find("inviteAll") != null }
        assertTrue(driver.tap("inviteAll"))
        // Waits until two numbers are recorded, so the registered contact is left out.
        driver.settle(3000) { backend.store.invited[me["_id"]]?.size == 2 }
        assertEquals(setOf("+919812345678", "+919812345679"), backend.store.invited[me["_id"]])
    }
}
