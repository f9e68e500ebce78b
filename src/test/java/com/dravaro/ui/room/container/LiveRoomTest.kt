package com.dravaro.ui.room.container

import app.registry.ServiceRegistry
import audio.AudioService
import audio.RoomAudioRelay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member's jobs in the live room (part P7), each from the launcher. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest : LiveRoomFixture() {
    @Test
    fun enteringARoomJoinsItsChannelWithANotificationToLeaveOrMute() {
        enterTheRoom()
        assertNotNull(driver.find("channel_name"))
        assertEquals("Friday Jam", notification().extras.getString("android.title"))
        // a member joins with the mic off, so the notification offers to turn it on
        assertEquals(listOf("LEAVE ROOM", "UNMUTE"), notification().actions.take(2).map { it.title.toString() })
        assertNotNull((ServiceRegistry.getService(AudioService::class.java) as RoomAudioRelay).speakerData)
        assertEquals(2L, services.backend.tree.get("/channels/$channel/totalUserCount").asLong)
    }

    @Test
    fun speakersAndAudienceAreListedApart() {
        enterTheRoom()
        assertNotNull(driver.find("maya (Host)"))
        assertEquals("Audience (1)", (driver.find("audience_header") as android.widget.TextView).text.toString())
        assertNotNull(driver.find("name_audience"))
    }

    @Test
    fun leavingTheRoomEndsTheServiceAndItsNotification() {
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("leave"))
        driver.runServices()
        assertEquals(false, roomEvent().isJoined)
        assertTrue(driver.services.isEmpty())
    }
}
