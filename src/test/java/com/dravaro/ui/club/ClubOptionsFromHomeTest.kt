/*
 * Opens profiles and clubs from a tapped push through the shared fixture and checks what they
 * offer beyond a plain follow. A private profile gets a follow request that a second tap
 * withdraws, and an owner deletes, edits or lists the members of a club from its options. Each
 * test checks the backend store as well as the screen.
 */
package com.dravaro.ui.club

import android.widget.TextView
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What a profile opened from Home offers besides following: asking a private profile, editing, deleting one's own club. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ClubOptionsFromHomeTest : ClubFixture() {
    @Test
    fun followingAPrivateProfileAsksFirstAndAskingAgainWithdraws() {
        // Here me is the signed-in user's profile map, not the user map.
        val me = profileOf(driver.launchSignedIn(backend, "zaps" to true))
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        bob["private"] = true
        openFromPush(bob["_id"])
        driver.tap("follow_state_button")
        // followRequests maps the asked profile's id to the ids asking. A private profile gets a
        // request rather than a follow, so the asker's follows stays empty.
        driver.settle(3000) { backend.store.followRequests[bob["_id"]]?.isNotEmpty() == true }
        assertEquals(setOf(me["_id"]), backend.store.followRequests[bob["_id"]])
        assertEquals("Requested", text("follow_state_button"))
        assertEquals(null, backend.store.follows[me["_id"]]?.takeIf { it.isNotEmpty() })

        // The second tap withdraws the request: the set stays in the store but is emptied.
        driver.tap("follow_state_button")
        driver.settle(3000) { backend.store.followRequests[bob["_id"]]?.isEmpty() == true }
        assertEquals(emptySet<String>(), backend.store.followRequests[bob["_id"]])
        assertEquals("Follow", text("follow_state_button"))
    }

    @Test
    fun theOwnerDeletesAClubFromItsOptions() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        // The club belongs to the signed-in user, which is why its options are expected to offer
        // deleting it.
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
        // The deleted club's page closes (LiveDataObserverDispatcher 5 on the delete result).
        pass { driver.find("clubName") == null }
        assertTrue(driver.screen(), driver.find("clubName") == null)
    }

    @Test
    fun theOwnerEditsTheProfileFromItsOptions() {
        val me = profileOf(driver.launchSignedIn(backend, "zaps" to true))
        openFromPush(me["_id"])
        assertTrue(driver.screen(), driver.tap("setting"))
        pass { driver.find("edit_club") != null }
        assertTrue(driver.screen(), driver.tap("edit_club"))
        // the form is typed into once it holds the profile's name
        driver.settle(8000) { (driver.find("club_name") as? TextView)?.text?.isNotEmpty() == true }
        assertTrue(driver.screen(), driver.type("club_name", "Asha Plays"))
        driver.type("club_desc", "Chess on weekends")
        // me is the store's own profile map, so it shows the saved name once the backend has
        // written it.
        driver.settle(8000) { me["name"] == "Asha Plays" }
        assertEquals("Asha Plays", me["name"])
    }

    @Test
    fun theOwnerListsTheClubsMembersFromItsOptions() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val club = backend.store.newClub(me["_id"] as String, "Chess Club", "Club")
        @Suppress("UNCHECKED_CAST")
        (club["members"] as MutableList<String>).add(backend.store.newUser("bob", "das", "+919000000002")["_id"] as String)
        openFromPush(club["_id"])

        driver.tap("setting")
        pass { driver.find("club_members") != null }
        assertEquals("Members (2)", text("club_members"))
        driver.tap("club_members")
        pass { driver.find("bob das") != null }
        assertTrue(driver.screen(), driver.find("bob das") != null && driver.find("asha rao") != null)
    }
}
