package com.dravaro.ui.room.container

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
    }

    @Test
    fun theHostEndsTheRoom() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("end_room") != null }
        assertTrue(driver.tap("end_room"))
        driver.settle { driver.find("leave_confirm") != null }
        assertTrue(driver.tap("leave_confirm"))
        driver.settle { store.rooms[roomId]!!["status"] == "ended" }
        assertEquals("ended", store.rooms[roomId]!!["status"])
    }

    @Test
    fun theHostDeletesTheRoom() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("delete_room") != null }
        assertTrue(driver.tap("delete_room"))
        driver.settle { driver.find("block_confirm") != null }
        assertTrue(driver.tap("block_confirm"))
        driver.settle { !store.rooms.containsKey(roomId) }
        assertTrue(!store.rooms.containsKey(roomId))
    }
}
