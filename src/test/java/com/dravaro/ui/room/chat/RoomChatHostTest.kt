package com.dravaro.ui.room.chat

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host's own chat tools in her live room (part P8): the pinned note and who may post. */
@RunWith(RobolectricTestRunner::class)
class RoomChatHostTest : LiveRoomFixture() {
    @Test
    fun theHostPinsANoteAndTheChatShowsIt() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("chat"))
        driver.settle { driver.find("pin_place") != null }
        assertTrue(driver.tap("pin_place"))
        driver.settle { driver.find("message_note") != null }
        assertTrue(driver.type("message_note", "Mics open at 8"))
        assertTrue(driver.tap("add_note_button"))
        driver.settle { (driver.find("pinned_note_text") as? TextView)?.text?.toString() == "Mics open at 8" }
        assertEquals("Mics open at 8", store.rooms[roomId]!!["hostNote"])
        assertEquals("Mics open at 8", (driver.find("pinned_note_text") as TextView).text.toString())
    }

    @Test
    fun theHostLetsOnlyHostsPostFromTheRoomSettings() {
        // a room as the app creates it carries a picture url (navigation hashes RoomInfo, whose url is not null)
        store.rooms[roomId]!!["thumbnailUrl"] = ""
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_audit") != null }
        assertTrue(driver.tap("room_audit"))
        driver.settle { driver.find("privilegedChatSwitch") != null }
        val switch = driver.find("privilegedChatSwitch") as SwitchCompat
        val note = { (driver.find("privilegedChatNote") as TextView).text.toString() }
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals("Only hosts can post in this room", note())
        switch.performClick()
        assertEquals("Anyone in the room can post", note())
        switch.performClick()
        driver.back()
        driver.settle { store.rooms[roomId]!!["privilegedChat"] == true }
        assertEquals(true, store.rooms[roomId]!!["privilegedChat"])
    }
}
