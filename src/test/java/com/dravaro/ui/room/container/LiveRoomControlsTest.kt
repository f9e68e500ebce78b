package com.dravaro.ui.room.container

import android.net.ConnectivityManager
import android.webkit.WebView
import com.google.android.material.slider.Slider
import com.google.gson.JsonParser
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live room's controls (part P7): mic, audio route and a speaker's volume, lobby reactions, the watch party (start, sync, end). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomControlsTest : LiveRoomFixture() {
    @Test
    fun theHostMutesFromTheNotificationAndRoutesAudioToThePhone() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(roomEvent().micOn)
        assertTrue(driver.tap("MUTE"))
        driver.settle()
        assertEquals("UNMUTE", notification().actions[1].title.toString())
        assertEquals(false, roomEvent().micOn)
        assertTrue(driver.tap("speaker_control"))
        driver.settle { driver.find("source_phone") != null }
        assertTrue(driver.tap("source_phone"))
        driver.settle()
        assertEquals(false, roomEvent().speakerOn)
        assertEquals("AUDIO OFF", notification().actions[2].title.toString())
        // and back to the speaker
        assertTrue(driver.tap("speaker_control"))
        driver.settle { driver.find("source_speaker") != null }
        assertTrue(driver.tap("source_speaker"))
        driver.settle()
        assertEquals(true, roomEvent().speakerOn)
        assertTrue(driver.find("source_speaker") == null)
    }

    @Test
    fun theHostTurnsHerMicOffAndOnFromTheRoom() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(roomEvent().micOn)
        // her mic shows on as she enters (painted by the audio route the engine reports after the join)
        assertTrue(driver.screen(), driver.find("mic_control")!!.isActivated)
        assertTrue(driver.tap("mic_control"))
        driver.settle()
        assertEquals(false, roomEvent().micOn)
        assertEquals(false, driver.find("mic_control")!!.isActivated)
        assertTrue(driver.tap("mic_control"))
        driver.settle()
        assertEquals(true, roomEvent().micOn)
        assertEquals(true, driver.find("mic_control")!!.isActivated)
    }

    @Test
    fun aMemberTurnsASpeakerDownFromTheSpeakersOptions() {
        enterTheRoom()
        driver.back()
        tapMember("maya")
        driver.settle { driver.find("userVolumeSlider") != null }
        assertTrue(driver.slide("userVolumeSlider", 40f))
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
    fun anotherMembersLobbyReactionShowsOnTheirPicture() {
        enterTheRoom()
        // her device names her profile, as the app does
        val maya = store.clubs.values.first { it["clubToken"] == hostToken }["_id"]
        val shown = { driver.views().any { driver.idName(it) == "reaction_publisher" && it.tag == "claps" } }
        // maya's device sends her reaction as the app does (again until asha's subscription is up)
        val device = MqttClient(services.broker.uri, "maya-device", MemoryPersistence())
        device.connect()
        try {
            val end = System.currentTimeMillis() + 15_000
            while (!shown() && System.currentTimeMillis() < end) {
                device.publish("/be/lobby_reaction/$clubId/$roomId/", """{"userId":"$maya","pic":"","reaction":"claps","clientTimestamp":${System.currentTimeMillis()},"v":"0.1"}""".toByteArray(), 1, false)
                driver.settle(1000) { shown() }
            }
        } finally {
            device.disconnect()
        }
        assertTrue(driver.screen(), shown())
    }

    @Test
    fun aMembersPlayerFollowsTheHostsPauseAndSeek() {
        enterTheRoom()
        driver.back()
        // maya starts a watch party on her device; asha's room shows the player
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/watchParty", hostToken, """{"url":"https://youtu.be/abc123"}"""))
        val (web, page) = thePlayerPlays(5)
        // maya pauses at 2:00: her app writes the player info, and asha's player seeks and pauses
        fun hostWrites(status: String, seek: Int) = services.backend.tree.set("/channels/$channel/watchParty/playerInfo",
            JsonParser.parseString("""{"status":"$status","seek":$seek,"updateTimeStamp":${System.currentTimeMillis()}}"""))
        hostWrites("paused", 120)
        driver.settle { shadowOf(web).lastLoadedUrl == "javascript:pauseVideo()" }
        assertEquals("javascript:pauseVideo()", shadowOf(web).lastLoadedUrl)
        page.sendStateChange("PAUSED")
        hostWrites("paused", 300)
        // to 5:00, plus the second it lands on and the seconds since maya wrote it
        val seek = { shadowOf(web).lastLoadedUrl?.takeIf { it.startsWith("javascript:seekTo(") }?.substringAfter("(")?.substringBefore(")")?.toFloat() }
        driver.settle { seek() != null }
        assertTrue(shadowOf(web).lastLoadedUrl, seek()!! in 301f..303f)
    }

    @Test
    fun theHostStartsAWatchParty() {
        startAWatchParty()
        assertEquals("https://youtu.be/abc123", store.rooms[roomId]!!["watchParty"].let { (it as Map<*, *>)["url"] })
        // her pause and her jump ahead go out to the room as the player info
        thePlayerPlays(30)
        val info = { services.backend.tree.get("/channels/$channel/watchParty/playerInfo")?.takeIf { it.isJsonObject }?.asJsonObject }
        assertTrue(driver.tap("toggle_play_pause"))
        driver.settle { info()?.get("status")?.asString == "paused" }
        assertEquals(30L, info()!!["seek"].asLong)
        assertTrue(driver.tap("go_forwards"))
        driver.settle { info()?.get("seek")?.asLong == 40L }
        assertEquals(40L, info()!!["seek"].asLong)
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

    /** The watch party's player page (a WebView) answers as the YouTube iframe does: ready, then playing at [second]. */
    private fun thePlayerPlays(second: Int): Pair<WebView, YouTubePlayerBridge> {
        val player = { driver.views().filterIsInstance<WebView>().firstOrNull { shadowOf(it).getJavascriptInterface("YouTubePlayerBridge") != null } }
        // the player waits for the network; the device reports it as a phone does to a new default-network callback
        val net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        driver.settle { shadowOf(net).networkCallbacks.isNotEmpty() }
        shadowOf(net).networkCallbacks.forEach { it.onAvailable(net.activeNetwork!!) }
        driver.settle { player() != null }
        val page = shadowOf(player()!!).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady()
        page.sendReady()
        page.sendStateChange("PLAYING")
        page.sendVideoCurrentTime("$second")
        driver.settle()
        return player()!! to page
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
