package com.dravaro.ui.room.container

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live room's controls (part P7): mic and audio route, lobby reactions, the watch party. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomControlsTest : LiveRoomFixture() {
    @Test
    fun theHostMutesFromTheNotificationAndRoutesAudioToThePhone() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(roomEvent().micOn)
        notification().actions[1].actionIntent.send()
        driver.runServices()
        assertEquals("UNMUTE", notification().actions[1].title.toString())
        assertEquals(false, roomEvent().micOn)
        assertTrue(driver.tap("speaker_control"))
        driver.settle { driver.find("source_phone") != null }
        assertTrue(driver.tap("source_phone"))
        driver.runServices()
        assertEquals(false, roomEvent().speakerOn)
        assertEquals("AUDIO OFF", notification().actions[2].title.toString())
    }

    @Test
    fun aLobbyReactionGoesOutAndComesBack() {
        val lobby = enterTheRoom()
        driver.back()
        assertTrue(driver.tap("audio_room_reactions"))
        driver.settle { driver.find("love") != null }
        assertTrue(driver.tap("love"))
        driver.settle(15000) { lobby.roomViewModel.reactions.value != null }
        assertEquals("love", lobby.roomViewModel.reactions.value!!.payload.reaction)
    }

    @Test
    fun theHostStartsAWatchParty() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("watch_party_button"))
        driver.settle { driver.find("watch_party_et") != null }
        assertTrue(driver.type("watch_party_et", "https://youtu.be/abc123"))
        assertTrue(driver.tap("play_button"))
        driver.settle { services.backend.tree.get("/channels/$channel/watchParty")?.isJsonObject == true }
        assertEquals("https://youtu.be/abc123", store.rooms[roomId]!!["watchParty"].let { (it as Map<*, *>)["url"] })
    }
}
