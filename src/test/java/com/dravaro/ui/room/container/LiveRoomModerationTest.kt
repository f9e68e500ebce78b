/*
 * Each test drives asha, as the room's host, through one moderation step on maya, then waits until
 * the backend shows its effect. Most steps open maya's options sheet by tapping her picture; the
 * others open the member list from the room's settings. Effects are read from maya's entry under
 * the channel's members in the tree (publisher, muted, or gone) and from the store's room, club
 * and report records. Every test calls enterTheRoom first, which sets roomId, channel and clubId.
 */
package com.dravaro.ui.room.container

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host moderates a member of the live room (part P7) from the member's options (mute, remove, ban, report) and from the room's member list (remove). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomModerationTest : LiveRoomFixture() {
    @Test
    fun theHostMutesThenRemovesASpeaker() {
        // With hosting set, the room's userId becomes asha's id, while maya's id is in members
        // from the fixture's setup.
        enterTheRoom(hosting = true)
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("role_text") != null }
        // The wait for publisher to read true makes maya a speaker before her sheet is opened
        // again for the mute.
        assertTrue(driver.tap("audio_looby_role_container"))
        driver.settle { treeMember("maya")!!["publisher"].asBoolean }
        tapMember("maya")
        driver.settle { driver.find("mute_action_container") != null }
        assertTrue(driver.tap("mute_action_container"))
        driver.settle { treeMember("maya")!!["muted"].asBoolean }
        tapMember("maya")
        driver.settle { driver.find("remove_container") != null }
        assertTrue(driver.tap("remove_container"))
        driver.settle { treeMember("maya") == null }
        // Removal must leave the members list holding exactly the host's id, which is asha's here.
        assertEquals(listOf(store.rooms[roomId]!!["userId"]), store.rooms[roomId]!!["members"])
    }

    @Test
    fun theClubsOwnerMakesAMemberAClubAdmin() {
        val club = store.clubs[clubId]!!
        // Read before enterTheRoom, while the club's owner is still maya, so this holds maya's id.
        val maya = club["userId"]
        // asha hosts the room and owns its club, of which maya is a member
        enterTheRoom(hosting = true) { club["userId"] = store.rooms[roomId]!!["userId"] }
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("club_role_container") != null }
        assertTrue(driver.tap("club_role_container"))
        // Roles are keyed by member id. The assertion then requires maya as the only entry, with
        // admin as her role.
        driver.settle { (club["roles"] as? Map<*, *>)?.get(maya) != null }
        assertEquals(mapOf(maya to "admin"), club["roles"])
    }

    @Test
    fun theHostRemovesAMemberFromTheRoomsMemberList() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_members") != null }
        assertTrue(driver.tap("room_members"))
        // Her row is the parent of the tvUserName text reading "maya". It is null until the list
        // has loaded.
        val mayasRow = { driver.views().firstOrNull { driver.idName(it) == "tvUserName" && (it as TextView).text.toString() == "maya" }?.parent as View? }
        driver.settle { mayasRow() != null }
        // the host's row is marked and has no remove: maya's is the first
        assertTrue(driver.screen(), driver.find("asha (Host)") != null)
        assertTrue(driver.tap("remove"))
        driver.settle { driver.find("bottom_sheet_title") != null }
        assertTrue(driver.screen(), driver.find("Remove maya from the room?") != null)
        // This second "remove" is the confirm sheet's button, shown under the title that names
        // maya.
        assertTrue(driver.tap("remove"))
        driver.settle { treeMember("maya") == null }
        assertEquals(listOf(store.rooms[roomId]!!["userId"]), store.rooms[roomId]!!["members"])
    }

    @Test
    fun theHostMutesAMemberFromTheRoomsMemberList() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_members") != null }
        assertTrue(driver.tap("room_members"))
        driver.settle { driver.find("speaker_state") != null }
        assertTrue(driver.tap("speaker_state"))
        driver.settle { driver.find("mute_confirm") != null }
        assertTrue(driver.screen(), driver.find("Mute maya?") != null && driver.find("Cancel") != null)
        // Cancel is shown too; Mute is the confirm sheet's button, and the wait then reads maya's
        // muted flag from the tree.
        assertTrue(driver.tap("Mute"))
        driver.settle { treeMember("maya")!!["muted"].asBoolean }
        assertTrue(treeMember("maya")!!["muted"].asBoolean)
    }

    @Test
    fun theHostBansAMember() {
        enterTheRoom(hosting = true)
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("ban_container") != null }
        assertTrue(driver.tap("ban_container"))
        driver.settle { treeMember("maya") == null }
        assertEquals(listOf(store.rooms[roomId]!!["userId"]), store.rooms[roomId]!!["members"])
        // A ban both drops maya from members and adds exactly one entry to the room's banned
        // collection.
        assertEquals(1, (store.rooms[roomId]!!["banned"] as Collection<*>).size)
    }

    @Test
    fun theHostReportsAMemberWithWhatIsWrong() {
        enterTheRoom(hosting = true)
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("report_container") != null }
        assertTrue(driver.tap("report_container"))
        driver.settle { driver.find("report_desc") != null }
        assertTrue(driver.type("report_desc", "shouting over everyone"))
        assertTrue(driver.tap("report_submit"))
        // The report is matched by the typed text, then tied to this room by its roomId.
        driver.settle { store.reports.any { it["issue"] == "shouting over everyone" } }
        val report = store.reports.single { it["issue"] == "shouting over everyone" }
        assertEquals(roomId, report["roomId"])
        // the report is kept apart from the room's audit log, which opens as before
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        // The assertion requires command to return null for a tap on the "Audit log" text.
        assertNull(driver.command("tap Audit log"))
        driver.settle { driver.find("audit_log_rv") != null }
        // The audit log opens while the store's activity has no entry for this room, so the report
        // added none.
        assertTrue(driver.screen(), driver.find("audit_log_rv") != null && store.activity.none { it["roomId"] == roomId })
    }
}
