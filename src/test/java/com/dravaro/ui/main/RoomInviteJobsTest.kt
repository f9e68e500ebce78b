/*
 * Tests that a room invite link, a club invite link or a room push reaching the signed-in app
 * joins its target and opens it. Each test seeds bob's club or room in the store, starts the app
 * and hands in the link or push. It then checks the opened screen and the store's member lists.
 * Room links go through enter, which taps through the permission prompts after delivering the
 * link.
 */
package com.dravaro.ui.main

import com.pixplicity.easyprefs.library.Prefs
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** Invite links that reach the running app: a room's and a club's, and a room's push. */
@RunWith(RobolectricTestRunner::class)
class RoomInviteJobsTest : RoomsJobs() {
    @Test
    fun anInviteLinkThatReachesTheAppJoinsTheRoomAndOpensIt() {
        // bob is the room's only member at first.
        val room = bobsClubAndRoom()
        openRooms()
        // The link is enter's open action, so the permission prompts are handled after it.
        enter("Open Mic") { driver.link("https://rooms.app.example/${room["inviteCode"]}") }
        driver.settle { shows("#channel_name \"Open Mic\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Open Mic\""))
        // The signed-in user's id, found through the primary club token, is now in the room's
        // members.
        @Suppress("UNCHECKED_CAST")
        assertTrue((room["members"] as List<String>).contains(store.profileOf(Prefs.getString("primary_club_token", ""))["userId"]))
    }

    @Test
    fun anInviteLinkToARoomMadeWithoutAPictureOpensIt() {
        // bob makes a room from his app without choosing a picture
        val bobsId = store.newUser("bob", "kumar", "+91 9000000002")["_id"]
        val bob = store.clubs.values.first { it["userId"] == bobsId }
        // Creates the room as bob through the backend's HTTP API, with no thumbnailUrl in the
        // body.
        val http = URL(services.backend.url() + "/api/v1/rooms").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.setRequestProperty("x-profile", bob["clubToken"] as String)
        http.doOutput = true
        http.outputStream.use { it.write("""{"data":{"name":"Quiet Hour","type":"Room","roomType":"audio"}}""".toByteArray()) }
        assertEquals(200, http.responseCode)
        // The room the request created is the store's only one.
        val room = store.rooms.values.single()
        openRooms()
        enter("Quiet Hour") { driver.link("https://rooms.app.example/${room["inviteCode"]}") }
        driver.settle { shows("#channel_name \"Quiet Hour\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Quiet Hour\""))
    }

    @Test
    fun aClubInviteLinkJoinsTheClubAndOpensItsPage() {
        val club = store.newClub(store.newUser("bob", "kumar", "+91 9000000002")["_id"] as String, "Chess Club", "Club")
        openRooms()
        // Club links use the clubs host.
        driver.link("https://clubs.app.example/${club["inviteCode"]}")
        @Suppress("UNCHECKED_CAST")
        val members = club["members"] as List<String>
        // Members grows from bob alone to two.
        driver.settle { members.size == 2 }
        // The joiner is appended after bob.
        assertEquals(store.profileOf(Prefs.getString("primary_club_token", ""))["userId"], members[1])
        driver.settle { shows("#clubName \"Chess Club\"") }
        assertTrue(driver.screen(), shows("#clubName \"Chess Club\""))
    }

    @Test
    fun aRoomPushReachingHomeBeforeTheRoomsTabWasOpenedOpensTheRoom() {
        val room = bobsClubAndRoom()
        driver.launchSignedIn(services.backend, "zaps" to true)
        driver.settle()
        // the push's notification, tapped, reaches the Home on the feed
        driver.push(mapOf("deepLink" to "https://rooms.app.example/${room["inviteCode"]}", "action" to "openRoom",
            "title" to "Open Mic is live", "description" to "bob went live"))
        driver.settle { shows("Open Mic is live") }
        // Tapping the notification is enter's open action.
        enter("Open Mic") { driver.tap("Open Mic is live") }
        driver.settle { shows("#channel_name \"Open Mic\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Open Mic\""))
    }
}
