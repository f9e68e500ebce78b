package com.dravaro.ui.auditLogs

import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A room's audit log (part P10), as its host opens it from the live room's options. */
@RunWith(RobolectricTestRunner::class)
class RoomAuditLogTest : LiveRoomFixture() {
    @Test
    fun theHostOpensTheRoomsAuditLogFromItsOptions() {
        store.activity.add(mapOf("id" to "log-1", "action" to "room_updated", "clubId" to clubId, "roomId" to roomId,
            "updatedAt" to "2026-01-01T10:00:00.000Z", "message" to "maya renamed the room", "targetedByUserId" to ""))
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("edit_room") != null }
        // the options' edit row opens the room's activity log (RoomOptionClickD 0 -> onEditRoom)
        assertTrue(driver.tap("edit_room"))
        driver.settle { driver.find("maya renamed the room") != null }
        assertTrue(driver.screen(), driver.find("audit_log_rv") != null && driver.find("maya renamed the room") != null)
    }
}
