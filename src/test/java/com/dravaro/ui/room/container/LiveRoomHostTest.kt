package com.dravaro.ui.room.container

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import gg.veldafen.android.ui.onBoarding.run
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The host's jobs in the live room (part P7): who speaks, ending the room. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomHostTest : LiveRoomFixture() {
    @Test
    fun theHostInvitesARaisedHandToSpeak() {
        enterTheRoom(hosting = true)
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/raise_hand", hostToken, "{\"raiseHand\":true}"))
        driver.settle { driver.find("hand_audience") != null }
        driver.back()
        assertTrue(driver.tap("raised_hands"))
        driver.settle { driver.find("maya sen") != null }
        assertTrue(driver.tap("make_speaker_icon"))
        driver.settle { treeMember("maya")!!["publisher"].asBoolean }
        assertEquals(false, treeMember("maya")!!["handRaised"].asBoolean)
        // her row now shows her as a speaker, and a second tap sends her back to the audience
        assertTrue(driver.find("make_speaker_icon")!!.isSelected)
        assertTrue(driver.tap("make_speaker_icon"))
        driver.settle { !treeMember("maya")!!["publisher"].asBoolean }
        assertEquals(false, treeMember("maya")!!["publisher"].asBoolean)
    }

    /** She ends the room she hosts from its settings and is back on the rooms list. */
    private fun endHerRoom() {
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("end_room") != null }
        assertTrue(driver.tap("end_room"))
        driver.settle { driver.find("leave_confirm") != null }
        assertTrue(driver.tap("leave_confirm"))
        driver.settle { store.rooms[roomId]!!["status"] == "ended" }
        assertEquals("ended", store.rooms[roomId]!!["status"])
        driver.settle { driver.find("create_fab") != null }
    }

    /** From the rooms list she makes an audio room, "Gaming Together", and is in it. */
    private fun makeAnAudioRoom() {
        assertTrue(driver.screen(), driver.tap("create_fab"))
        driver.settle(1000) { driver.find("audio_room") != null }
        assertTrue(driver.tap("audio_room"))
        driver.settle(1000) { driver.find("Gaming Together") != null }
        assertTrue(driver.tap("Gaming Together"))
        driver.settle(1000) { driver.find("create_bt") != null }
        assertTrue(driver.tap("create_bt"))
        driver.settle(15000) { driver.screen().contains("#channel_name \"Gaming Together\"") }
        driver.settle()
    }

    @Test
    fun theHostEndsTheRoom() {
        enterTheRoom(hosting = true)
        endHerRoom()
        // the host is back on the rooms list, where the ended room is no more
        assertTrue(driver.screen(), driver.find("create_fab") != null && driver.find("Friday Jam") == null)
        // at once she makes another audio room, which opens with her mic, not a raised hand's control
        makeAnAudioRoom()
        assertTrue(driver.screen(), driver.find("mic_control") != null && driver.find("hand_control") == null)
    }

    @Test
    fun afterHerEndedRoomAnothersRoomByItsLinkHasHerHandAndHerNextRoomHerMic() {
        enterTheRoom(hosting = true)
        endHerRoom()
        // maya's other room, by its invite link: she is its audience, with the hand, not a mic
        val id = store.newId()
        val maya = store.clubs[clubId]!!["userId"]
        store.rooms[id] = linkedMapOf("_id" to id, "name" to "Open Mic", "type" to "Room", "roomType" to "audio", "clubId" to clubId,
            "thumbnailUrl" to "https://assets.example/room-icons/Room/room_mic_b.webp", "userId" to maya, "agoraChannel" to "channel-$id",
            "inviteCode" to store.newCode(), "status" to "active", "createdAt" to store.now(), "members" to mutableListOf(maya))
        assertTrue(driver.link("https://rooms.app.example/${store.rooms[id]!!["inviteCode"]}"))
        driver.settle(15000) { driver.screen().contains("#channel_name \"Open Mic\"") }
        driver.settle()
        assertTrue(driver.screen(), driver.find("hand_control") != null && driver.find("mic_control") == null)
        // she leaves it by its back arrow; her own new room has her mic
        assertTrue(driver.screen(), driver.tap("back_icon"))
        letTheLeaveFinish()
        makeAnAudioRoom()
        assertTrue(driver.screen(), driver.find("mic_control") != null && driver.find("hand_control") == null)
    }

    @Test
    fun theHostLeavesHerRoomFromItsLeaveDialog() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("leave"))
        driver.settle { driver.find("Leave") != null && driver.find("End") != null }
        assertTrue(driver.screen(), driver.tap("leave_button"))
        letTheLeaveFinish()
        assertEquals(false, roomEvent().isJoined)
        assertTrue(driver.screen(), driver.find("create_fab") != null && driver.find("channel_name") == null)
        assertEquals("active", store.rooms[roomId]!!["status"])
        // her leave reached the backend: maya's list of the room's members no longer has her, nor the tree
        driver.settle { treeMember("asha") == null }
        assertEquals(200, call("GET", "/api/v1/rooms/$roomId/members", hostToken))
        assertTrue(lastBody, "asha" !in lastBody && treeMember("asha") == null)
    }

    @Test
    fun theHostGivesTheRoomWithoutAPictureOneFromItsSettings() {
        // the room was made with no picture (RoomInfo.thumbnailUrl null): its settings open all the same
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        assertTrue(driver.tap("edit_room"))
        driver.settle { driver.find("privilegedChatSwitch") != null }
        assertTrue(driver.tap("room_image"))
        driver.settle()
        assertTrue(driver.screen(), driver.pick(File(driver.activity!!.cacheDir, "room.jpg").apply { writeBytes(ByteArray(2000) { 3 }) }))
        // the picture goes to the upload URL, and leaving the screen saves that URL as the room's picture
        driver.settle { store.uploads.isNotEmpty() }
        assertEquals(1, store.uploads.size)
        driver.back()
        driver.settle { store.rooms[roomId]!!["thumbnailUrl"]?.toString()?.endsWith(store.uploads.single()) == true }
        assertTrue(store.rooms[roomId]!!["thumbnailUrl"].toString().endsWith("/uploads/" + store.uploads.single()))
        driver.settle { driver.find("privilegedChatSwitch") == null }
        assertTrue(driver.screen(), driver.find("channel_name") != null)
    }

    @Test
    fun theHostSeesTheStatsOfHerRoomOnceItHasEnded() {
        enterTheRoom(hosting = true)
        driver.back()
        // maya writes in the room's chat from her device
        val device = MqttClient(services.broker.uri, "maya-device", MemoryPersistence()).apply { connect() }
        device.publish("/be/chat/$clubId/$roomId/", """{"payload":{"text":"hi"},"userId":"${store.clubs[clubId]!!["userId"]}",
            "displayName":"maya sen","clientTimestamp":${System.currentTimeMillis()}}""".toByteArray(), 1, false)
        device.disconnect()
        driver.settle { services.backend.tree.get("/room-chat/$clubId/$roomId/message")?.isJsonObject == true }
        // the room is ended from her other device
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/end", ashaToken()))
        driver.settle { driver.find("see_stats_cta") != null }
        assertTrue(driver.screen(), driver.tap("see_stats_cta"))
        driver.settle { (driver.find("visitor_count") as? TextView)?.text?.toString() == "2" }
        assertEquals("2", (driver.find("visitor_count") as TextView).text.toString())
        assertEquals("1", (driver.find("chat_count") as TextView).text.toString())
        // each count has its word, and the sheet closes from its close button: a cross, named "Close"
        assertTrue(listOf("Visitors", "Total visits", "Max concurrent", "Chats").all { driver.find(it)?.isShown == true })
        assertEquals(android.R.drawable.ic_menu_close_clear_cancel, shadowOf((driver.find("close_button") as ImageView).drawable).createdFromResId)
        assertTrue(driver.tap("Close"))
        driver.settle { driver.find("visitor_count") == null }
        assertNull(driver.find("visitor_count"))
    }

    @Test
    fun theHostEditsHerPinnedNote() {
        store.rooms[roomId]!!["hostNote"] = "Mics open at 8"
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("chat"))
        val pinned = { (driver.find("pinned_note_text") as? TextView)?.text?.toString() }
        driver.settle { pinned() == "Mics open at 8" }
        assertTrue(driver.tap("pin_place"))
        driver.settle { driver.find("message_note") != null }
        assertEquals("Mics open at 8", (driver.find("message_note") as TextView).text.toString())
        assertTrue(driver.type("message_note", "Mics open at 9"))
        assertTrue(driver.tap("add_note_button"))
        driver.settle { pinned() == "Mics open at 9" }
        assertEquals("Mics open at 9", store.rooms[roomId]!!["hostNote"])
        assertEquals("Mics open at 9", pinned())
    }

    @Test
    fun theHostRemovesTheRoomBannerFromItsSettings() {
        val details = linkedMapOf<String, Any?>("coverImageUrl" to "https://assets.example/banners/jam.png")
        store.rooms[roomId]!!["details"] = details
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        assertTrue(driver.tap("edit_room"))
        driver.settle { driver.find("remove_banner") != null }
        assertTrue(driver.tap("remove_banner"))
        driver.settle { details["coverImageUrl"] == "" }
        assertEquals("", details["coverImageUrl"])
        assertEquals(null, store.rooms[roomId]!!["privilegedChat"])
    }

    @Test
    fun theHostSetsANewRoomBannerFromItsSettings() {
        val details = linkedMapOf<String, Any?>("coverImageUrl" to "https://assets.example/banners/jam.png")
        store.rooms[roomId]!!["details"] = details
        enterTheRoom(hosting = true)
        driver.run("back", "tap settings")
        driver.settle { driver.find("edit_room") != null }
        driver.run("tap edit_room")
        driver.settle { driver.find("tvEditBanner") != null }
        driver.run("tap tvEditBanner")
        // the first tap asks for the media permissions; once they are allowed, a tap opens the picker
        if (driver.allow()) driver.run("tap tvEditBanner")
        assertTrue(driver.pick(File(driver.activity!!.cacheDir, "cover.jpg").apply { writeBytes(ByteArray(3000) { 7 }) }))
        driver.settle { details["coverImageUrl"].toString().contains("/uploads/") }
        assertTrue(details["coverImageUrl"].toString().endsWith("/uploads/" + store.uploads.single()))
    }

    @Test
    fun theHostDeletesTheRoom() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("delete_room") != null }
        assertTrue(driver.tap("delete_room"))
        driver.settle { driver.find("block_confirm") != null }
        // the sheet says what it asks; its Cancel keeps the room, its confirm deletes it
        assertTrue(driver.screen(), listOf("Delete room", "Do you want to delete this room?").all { driver.find(it)?.isShown == true })
        assertTrue(driver.tap("Cancel"))
        driver.settle { driver.find("block_confirm") == null }
        assertTrue(driver.screen(), driver.find("block_confirm") == null && store.rooms.containsKey(roomId))
        driver.run("tap settings", "tap delete_room")
        driver.settle { driver.find("block_confirm") != null }
        assertTrue(driver.tap("Yes, delete"))
        driver.settle { !store.rooms.containsKey(roomId) }
        assertTrue(!store.rooms.containsKey(roomId))
    }

    @Test
    fun theHostTurnsTheAudienceOffFromTheAudioLobbySettings() {
        enterTheRoom(hosting = true)
        driver.back()
        driver.run("tap settings", "tap audio_lobby_settings")
        driver.settle { driver.find("enableAudienceSwitch") != null }
        // the room has an audience: the switch says so, on, with what it means; off, then Done saves it
        assertTrue(driver.screen(), (driver.find("Audience") as SwitchCompat).isChecked && driver.find("raise a hand to ask to speak")?.isShown == true)
        assertTrue(driver.tap("Audience"))
        assertTrue(driver.tap("Done"))
        driver.settle { store.rooms[roomId]!!["hasAudience"] == false }
        assertEquals(false, store.rooms[roomId]!!["hasAudience"])
        assertNull(driver.find("enableAudienceSwitch"))
    }
}
