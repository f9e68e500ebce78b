package com.dravaro.ui.room.container

import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live room's controls (part P7): mic, audio route and a speaker's volume, lobby reactions, the watch party (start, end). */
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
    fun aMemberTurnsASpeakerDownFromTheSpeakersOptions() {
        enterTheRoom()
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("userVolumeSlider") != null }
        (driver.find("userVolumeSlider") as Slider).value = 40f
        driver.settle()
        val maya = treeMember("maya")!!["agoraUid"].asInt
        assertEquals(40, roomEvent().usersAudioOutputVolume[maya])
        // the sheet shows the member's volume when it opens again
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("userVolumeSlider") != null }
        assertEquals(40f, (driver.find("userVolumeSlider") as Slider).value)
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
        startAWatchParty()
        assertEquals("https://youtu.be/abc123", store.rooms[roomId]!!["watchParty"].let { (it as Map<*, *>)["url"] })
    }

    @Test
    fun theHostEndsTheWatchPartyFromThePlayer() {
        startAWatchParty()
        driver.settle { driver.find("close_video") != null }
        assertTrue(driver.tap("close_video"))
        driver.settle { driver.find("youtube_player_view_container") == null }
        assertEquals(null, store.rooms[roomId]!!["watchParty"])
        assertTrue(services.backend.tree.get("/channels/$channel/watchParty")?.isJsonObject != true)
    }

    private fun startAWatchParty() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("watch_party_button"))
        driver.settle { driver.find("watch_party_et") != null }
        assertTrue(driver.type("watch_party_et", "https://youtu.be/abc123"))
        assertTrue(driver.tap("play_button"))
        driver.settle { services.backend.tree.get("/channels/$channel/watchParty")?.isJsonObject == true }
    }
}
