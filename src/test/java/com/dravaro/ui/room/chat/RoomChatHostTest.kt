/*
 * Checks the host's chat tools in her own live room. Each test enters through
 * LiveRoomFixture.enterTheRoom(hosting = true) and backs out once before using the chat or
 * settings buttons. Tests either preset fields in the stub store's room record
 * (store.rooms[roomId]) before entering, or read them back after UI steps. The last two also read
 * what the app writes under /room-chat-meta in the backend's realtime tree. Every check is
 * preceded by a driver.settle condition, since saves reach the store after the tap returns.
 */
package com.dravaro.ui.room.chat

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        // Waits until the pinned-note view shows the text, which is exactly what the two
        // assertions then check.
        driver.settle { (driver.find("pinned_note_text") as? TextView)?.text?.toString() == "Mics open at 8" }
        // The note is saved on the room record as hostNote.
        assertEquals("Mics open at 8", store.rooms[roomId]!!["hostNote"])
        assertEquals("Mics open at 8", (driver.find("pinned_note_text") as TextView).text.toString())
    }

    @Test
    fun theHostRemovesHerNote() {
        // Preset before entering, so the chat page opens with the note already pinned.
        store.rooms[roomId]!!["hostNote"] = "Mics open at 8"
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("chat"))
        driver.settle { (driver.find("pinned_note_text") as? TextView)?.text?.toString() == "Mics open at 8" }
        assertTrue(driver.tap("close_button"))
        driver.settle { driver.find("remove_confirm") != null }
        // The confirmation names what is removed and offers Cancel beside Remove.
        assertTrue(driver.screen(), driver.find("Remove the note pinned in this chat?") != null && driver.find("Cancel") != null)
        assertTrue(driver.tap("Remove"))
        // Removing leaves hostNote as an empty string rather than deleting the key.
        driver.settle { store.rooms[roomId]!!["hostNote"] == "" }
        assertEquals("", store.rooms[roomId]!!["hostNote"])
        // and the chat page no longer shows it
        driver.settle { driver.find("Mics open at 8") == null }
        assertNull(driver.screen(), driver.find("Mics open at 8"))
    }

    @Test
    fun theHostLetsOnlyHostsPostFromTheRoomSettings() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        assertTrue(driver.tap("edit_room"))
        driver.settle { driver.find("privilegedChatSwitch") != null }
        val switch = driver.find("privilegedChatSwitch") as SwitchCompat
        val note = { (driver.find("privilegedChatNote") as TextView).text.toString() }
        // The switch starts checked. A worked trace of the three taps: checked, then unchecked
        // gives "Only hosts can post in this room", then checked gives "Anyone in the room can
        // post", then unchecked again. So an unchecked switch stores privilegedChat = true.
        assertTrue(switch.isChecked)
        assertTrue(driver.tap("privilegedChatSwitch"))
        driver.settle()
        assertEquals("Only hosts can post in this room", note())
        assertTrue(driver.tap("privilegedChatSwitch"))
        driver.settle()
        assertEquals("Anyone in the room can post", note())
        assertTrue(driver.tap("privilegedChatSwitch"))
        driver.settle()
        // The setting reaches the store only after leaving the edit page, which the settle below
        // waits for.
        driver.back()
        driver.settle { store.rooms[roomId]!!["privilegedChat"] == true }
        assertEquals(true, store.rooms[roomId]!!["privilegedChat"])
    }

    @Test
    fun theOwnerWritesInHerHostsOnlyRoomAndLetsAnyonePostFromItsSettings() {
        store.rooms[roomId]!!["privilegedChat"] = true
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("chat"))
        driver.settle { driver.find("payments_text") != null }
        assertTrue(driver.screen(), driver.find("reply_in_chat_disabled") == null && driver.find("payments_text") != null)
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        assertTrue(driver.tap("edit_room"))
        driver.settle { driver.find("privilegedChatSwitch") != null }
        // One tap flips the preset hosts-only to anyone, so the chat meta ends up false.
        assertTrue(driver.tap("privilegedChatSwitch"))
        driver.settle()
        driver.back()
        // the members' chats read it from the room's chat meta (RoomChatSettingsTest: their input comes back)
        val hostsOnly = "/room-chat-meta/$clubId/$roomId/settings/privilegedChat"
        driver.settle { services.backend.tree.get(hostsOnly)?.isJsonPrimitive == true }
        assertEquals(false, services.backend.tree.get(hostsOnly).asBoolean)
    }

    @Test
    fun theHostTurnsOnSlowModeAndOffLinksFromTheChatSettings() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("chat_settings") != null }
        assertTrue(driver.tap("chat_settings"))
        driver.settle { driver.find("enableSlowModeSwitch") != null }
        val slowMode = driver.find("enableSlowModeSwitch") as SwitchCompat
        // Slow mode is turned on and the link switch is turned off. Both are saved only when done
        // is tapped.
        assertTrue(driver.tap("enableSlowModeSwitch"))
        driver.settle()
        assertTrue(driver.tap("enableSendingLinkSwitch"))
        driver.settle()
        assertTrue(slowMode.isChecked)
        assertTrue(driver.tap("done"))
        driver.settle { store.rooms[roomId]!!["slowMode"] == true }
        assertEquals(true, store.rooms[roomId]!!["slowMode"])
        // chatModeration holds only linksAllowed, set to false.
        assertEquals(mapOf("linksAllowed" to false), store.rooms[roomId]!!["chatModeration"])
        // Every member's chat reads them from the room's chat meta.
        val settings = "/room-chat-meta/${store.rooms[roomId]!!["clubId"]}/$roomId/settings"
        driver.settle { services.backend.tree.get("$settings/linksAllowed") != null }
        // Only a positive slow-mode interval is required, not a particular value.
        assertTrue(services.backend.tree.get("$settings/slowModeChatInterval").asInt > 0)
        assertEquals(false, services.backend.tree.get("$settings/linksAllowed").asBoolean)
    }
}
