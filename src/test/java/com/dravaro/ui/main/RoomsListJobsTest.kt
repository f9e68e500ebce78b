package com.dravaro.ui.main

import com.google.gson.JsonParser
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.stub.RealtimeTree
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.createroom.CreateNewRoomDialogFragment
import java.io.File

/** The rooms list: the home list with my clubs and live member counts, creating a room, and its banner. */
@RunWith(RobolectricTestRunner::class)
class RoomsListJobsTest : RoomsJobs() {
    @Test
    fun roomsTabShowsTheHomeListAndMyClubsAndLiveMemberCounts() {
        val room = bobsClubAndRoom()
        // bob's room takes a ₹49 entry
        store.rooms[room["_id"]]!!["items"] = arrayListOf(linkedMapOf<String, Any?>("_id" to store.newId(), "type" to "roomEntry", "price" to 49,
            "registrationRequired" to true, "limitedInventory" to false, "state" to "active"))
        openRooms()
        driver.settle { shows("\"Open Mic\"") }
        assertTrue(driver.screen(), shows("#room_name \"Open Mic\"") && shows("#club_name \"Chess Club\""))
        assertTrue(driver.screen(), shows("#registration_fee_tv \"₹49\""))
        // my clubs: the user's own profile becomes the primary club
        driver.settle { Prefs.getString("owned_club_list", "").orEmpty().contains("asha rao") }
        assertEquals("asha rao", Prefs.getString("primary_club_name", ""))

        // carol joins through the invite code: the server pushes room.update on the rooms-home channel and
        // the count on the card follows (joining again changes nothing, so it is repeated until the app's
        // Pusher connection is up)
        val end = System.currentTimeMillis() + 15_000
        while (!shows("\"2 inside\"") && System.currentTimeMillis() < end) {
            join("carol-token", "rooms", room["inviteCode"] as String)
            driver.settle(600) { shows("\"2 inside\"") }
        }
        assertTrue(driver.screen(), shows("#room_member_count \"2 inside\""))
    }

    @Test
    fun aRoomWhoseEntryBecomesFreeNoLongerShowsTheOldFeeAfterARefresh() {
        val room = bobsClubAndRoom()
        val entry = linkedMapOf<String, Any?>("_id" to store.newId(), "type" to "roomEntry", "price" to 49,
            "registrationRequired" to true, "limitedInventory" to false, "state" to "active")
        store.rooms[room["_id"]]!!["items"] = arrayListOf(entry)
        openRooms()
        closeTheCoachmark()
        driver.settle { shows("#registration_fee_tv \"₹49\"") }
        assertTrue(driver.screen(), shows("#registration_fee_tv \"₹49\""))
        // bob keeps the registration but drops its price; the pull at the list's top reloads the card
        entry["price"] = 0
        listOf("scroll roomList up", "wait 1000").forEach { assertEquals(null, driver.command(it)) }
        driver.settle { !shows("₹49") }
        assertTrue(driver.screen(), shows("#room_name \"Open Mic\"") && !shows("₹49"))
    }

    @Test
    fun aRoomWithAnEmptyNameIsListed() {
        val room = bobsClubAndRoom()
        store.rooms[room["_id"]]!!["name"] = ""
        openRooms()
        driver.settle { shows("#club_name \"Chess Club\"") }
        assertTrue(driver.screen(), shows("#club_name \"Chess Club\""))
    }

    @Test
    fun aRoomBelowTheFirstScreenIsReachedByScrollingTheListAndOpened() {
        val bobs = bobsClubAndRoom()
        // carol's room in her own club, listed after bob's
        val carol = store.newUser("carol", "das", "+91 9000000003")
        val club = store.newClub(carol["_id"] as String, "Jazz Club", "Club")
        val id = store.newId()
        store.rooms[id] = LinkedHashMap(bobs).apply { putAll(mapOf("_id" to id, "name" to "Late Jazz", "clubId" to club["_id"],
            "userId" to carol["_id"], "agoraChannel" to "channel-$id", "inviteCode" to store.newCode(), "members" to arrayListOf(carol["_id"]),
            "details" to linkedMapOf<String, Any?>())) }
        openRooms()
        closeTheCoachmark()
        driver.settle { shows("\"Open Mic\"") }
        // the first tile fills the list; two swipes bring carol's room up (again after the alarms' settings)
        enter("Late Jazz") {
            repeat(2) { assertEquals(null, driver.command("scroll roomList down")) }
            assertEquals(null, driver.command("tap Late Jazz"))
        }
        driver.settle { shows("#channel_name \"Late Jazz\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Late Jazz\""))
    }

    @Test
    fun aChatRoomsTileCountsTheMessagesAfterTheMembersReadPosition() {
        val room = bobsClubAndRoom()
        store.rooms[room["_id"]]!!["roomType"] = "chat"
        val me = driver.launchSignedIn(services.backend, "zaps" to true)
        join(store.clubs.values.first { it["userId"] == me["_id"] }["clubToken"] as String, "rooms", room["inviteCode"] as String)
        // bob's app writes three messages; asha's saved read position is after the first (room-offset, as her chat saves it)
        val keys = List(3) { RealtimeTree.pushId().also { key -> services.backend.tree.set("/room-chat/${room["clubId"]}/${room["_id"]}/message/$key",
            JsonParser.parseString("""{"pushKey":"$key","message":"hi $it","senderId":"${room["userId"]}","deleted":false}""")) } }
        services.backend.tree.set("/room-offset/${me["_id"]}/${room["clubId"]}/${room["_id"]}",
            JsonParser.parseString("""{"ReadOffsetPushID":"${keys[0]}","ReadOffsetCounter":1}"""))

        assertEquals(null, driver.command("tap navigation_room"))
        driver.settle { shows("\"2 unread messages\"") }
        assertTrue(driver.screen(), shows("#room_member_count \"2 unread messages\""))
    }

    @Test
    fun aChatRoomWithItsOwnTopicIsCreatedFromTheCreateButton() {
        val list = openRooms()
        closeTheCoachmark()
        createChatRoom("Speedrun Talk")
        val created = store.rooms.values.single { it["name"] == "Speedrun Talk" }
        assertEquals("chat", created["roomType"])
        assertEquals(Prefs.getString("primary_club", ""), created["clubId"])
        // "Anyone can post" stays on: no hosts-only room
        assertEquals(false, created["privilegedChat"])
        enter("Speedrun Talk")
        // the new room opens, and the create sheet is closed (not kept to show again over the list)
        driver.settle { shows("#channel_name \"Speedrun Talk\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Speedrun Talk\""))
        assertTrue(list.childFragmentManager.fragments.none { it is CreateNewRoomDialogFragment })
        // its back arrow leaves it for the rooms list, which now lists it
        driver.tap("back_icon")
        driver.settle()
        driver.passTime(600)
        driver.settle { shows("#room_name \"Speedrun Talk\"") }
        assertTrue(driver.screen(), shows("#room_name \"Speedrun Talk\""))
    }

    @Test
    fun anAudioRoomFromANameSuggestionTakesItsNameAndIcon() {
        openRooms()
        closeTheCoachmark()
        driver.tap("create_fab")
        driver.settle(1000)
        driver.tap("audio_room")
        driver.settle(1000) { shows("Gaming Together") }
        driver.tap("Gaming Together")
        driver.settle(1000) { driver.find("roomTitleTv") != null }
        driver.tap("create_bt")
        driver.settle { store.rooms.values.any { it["name"] == "Gaming Together" } }
        val created = store.rooms.values.single { it["name"] == "Gaming Together" }
        assertEquals("audio", created["roomType"])
        assertEquals("https://assets.example/room-icons/Room/room_controller_b.webp", created["thumbnailUrl"])
        enter("Gaming Together")
        driver.settle { shows("#channel_name \"Gaming Together\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Gaming Together\""))
    }

    @Test
    fun theCreatorSetsTheRoomBannerFromTheRoomInfoSheet() {
        openRooms()
        closeTheCoachmark()
        createChatRoom("Speedrun Talk")
        enter("Speedrun Talk")
        driver.settle { shows("#channel_name \"Speedrun Talk\"") }
        val details = store.rooms.values.single { it["name"] == "Speedrun Talk" }["details"] as Map<*, *>
        // the room's options, then its info sheet, whose banner the creator may edit
        driver.tap("settings")
        driver.settle(1500) { driver.find("room_info") != null }
        driver.tap("room_info")
        driver.settle(1500) { driver.find("coverIv") != null }
        pickBanner(File.createTempFile("banner", ".jpg").apply { writeBytes(ByteArray(3000) { 7 }) })
        // the image went to the upload URL first, and that URL became the room's banner
        driver.settle { details["coverImageUrl"] != null }
        assertTrue(details["coverImageUrl"].toString().endsWith("/uploads/" + store.uploads.single()))
        // the sheet's loader, shown while the image goes up, is gone
        driver.settle { !shows("#loading_view") }
        assertTrue(driver.screen(), !shows("#loading_view"))
    }

    @Test
    fun aHostsOnlyRoomIsMadeWithAnyoneCanPostOffAndOpenedAgainFromItsSettings() {
        openRooms()
        closeTheCoachmark()
        createChatRoom("Notices", anyoneCanPost = false)
        val created = store.rooms.values.single { it["name"] == "Notices" }
        assertEquals(true, created["privilegedChat"])
        enter("Notices")
        driver.settle { shows("#channel_name \"Notices\"") }
        driver.tap("settings")
        driver.settle(1500) { driver.find("edit_room") != null }
        driver.tap("edit_room")
        driver.settle { driver.find("privilegedChatSwitch") != null }
        assertTrue(driver.screen(), shows("#privilegedChatNote \"Only hosts can post in this room\"") && !shows("#privilegedChatSwitch checked"))
        driver.tap("privilegedChatSwitch")
        driver.settle()
        assertTrue(driver.screen(), shows("#privilegedChatNote \"Anyone in the room can post\""))
        // back saves the room
        driver.back()
        driver.settle { created["privilegedChat"] == false }
        assertEquals(false, created["privilegedChat"])
    }

    /** The create button's chat room, named [name]: the room stands on the server once created. */
    private fun createChatRoom(name: String, anyoneCanPost: Boolean = true) {
        driver.tap("create_fab")
        driver.settle(1000)
        driver.tap("chat_room")
        driver.settle(1000) { driver.find("roomTitleTv") != null }
        driver.type("roomTitleTv", name)
        if (!anyoneCanPost) {
            assertTrue(shows("#privilegedChatNote \"Anyone in the room can post\""))
            driver.tap("privilegedChatSwitch")
            driver.settle()
            assertTrue(driver.screen(), shows("#privilegedChatNote \"Only hosts can post in this room\""))
        }
        driver.tap("create_bt")
        driver.settle { store.rooms.values.any { it["name"] == name } }
    }
}
