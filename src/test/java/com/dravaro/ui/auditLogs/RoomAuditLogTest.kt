package com.dravaro.ui.auditLogs

import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A room's audit log (part P10), as its host opens it from the live room's options. */
@RunWith(RobolectricTestRunner::class)
class RoomAuditLogTest : LiveRoomFixture() {
    @Test
    fun theHostOpensTheRoomsAuditLogFromItsOptions() {
        store.activity.add(mapOf("id" to "log-1", "action" to "room_updated", "clubId" to clubId, "roomId" to roomId,
            "updatedAt" to "2026-01-01T12:09:00.000Z", "message" to "maya renamed the room", "targetedByUserId" to ""))
        // two members join through the invite within the same minute: each entry shows the time it was made
        for (who in listOf("carol", "dev")) call("POST", "/api/v1/rooms/join/${store.rooms[roomId]!!["inviteCode"]}", who)
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        // the options' "Audit log" row (room_audit) opens the room's activity log (RoomOptionClickD 1 -> onRoomAudit)
        assertNull(driver.command("tap Audit log"))
        driver.settle { driver.find("maya renamed the room") != null }
        assertTrue(driver.screen(), driver.find("audit_log_rv") != null && driver.find("maya renamed the room") != null)
        // an entry made in UTC's hour 12 shows that hour, in India's time
        assertTrue(driver.screen(), driver.screen().contains("\"Thu, 1 Jan 2026 5:39 PM\""))
        val shown = SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("Asia/Kolkata") }
        for (e in store.activity.filter { it["action"] == "joined" }) {
            val at = shown.format(Date.from(java.time.Instant.parse(e["updatedAt"] as String)))
            assertTrue(driver.screen(), driver.screen().contains("\"${e["message"]}\"") && driver.screen().contains("\"$at\""))
        }
    }

    @Test
    fun theHostOfAnEndedRoomStillOpensItsAuditLogButNotItsSettings() {
        store.activity.add(mapOf("id" to "log-1", "action" to "room_updated", "clubId" to clubId, "roomId" to roomId,
            "updatedAt" to "2026-01-01T12:09:00.000Z", "message" to "maya renamed the room", "targetedByUserId" to ""))
        enterTheRoom(hosting = true)
        driver.back()
        // the room is ended from her other device
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/end", ashaToken()))
        driver.settle { driver.find("see_stats_cta") != null }
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("share_room") != null }
        // an ended room's settings are not offered; its audit log is
        assertNull(driver.screen(), driver.find("Room settings"))
        assertNull(driver.command("tap Audit log"))
        driver.settle { driver.find("maya renamed the room") != null }
        assertTrue(driver.screen(), driver.find("audit_log_rv") != null && driver.find("maya renamed the room") != null)
    }
}
