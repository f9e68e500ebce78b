/*
 * Posts room events on RoomRxBus and reads the joined channel back from the
 * RoomCommonUtils.instance singleton. That state is shared between tests, so each test posts its
 * own event before it asserts anything.
 */
package com.dravaro.util

import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.service.event.RoomUpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The joined channel as the room event bus last reported it. */
class RoomCommonUtilsTest {
    /**
     * Only the key and the joined flag vary; every other argument is fixed, so the tests isolate
     * those two.
     */
    private fun event(key: String?, joined: Boolean) = RoomEvent(
        key, joined, RoomUpdateType.values().first(), false, false, false, "room", "", emptyMap(), emptyMap(), emptyMap(), false
    )

    @Test
    fun joinedChannelIsTheLastJoinedEvent() {
        RoomRxBus.post(event("ch-1", true))
        assertEquals("ch-1", RoomCommonUtils.instance.joinedChannelKey)
        assertTrue(RoomCommonUtils.instance.isInOtherChannel("ch-2"))
        assertFalse(RoomCommonUtils.instance.isInOtherChannel("ch-1"))
    }

    @Test
    fun leftChannelCountsAsNone() {
        RoomRxBus.post(event("ch-1", false))
        // A left event clears the key rather than keeping the channel that was left.
        assertEquals("", RoomCommonUtils.instance.joinedChannelKey)
        // When no channel is joined, no key counts as another channel.
        assertFalse(RoomCommonUtils.instance.isInOtherChannel("ch-2"))
    }
}
