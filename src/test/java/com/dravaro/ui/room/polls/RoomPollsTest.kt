package com.dravaro.ui.room.polls

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.dravaro.ui.room.container.LiveRoomFixture
import com.google.gson.JsonParser
import gg.veldafen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Polls in a live room (part P9), from the launcher: the room's polls sheet. */
@RunWith(RobolectricTestRunner::class)
class RoomPollsTest : LiveRoomFixture() {
    @Test
    fun aMemberVotesInTheRoomsPollAndTheSummaryCountsIt() {
        var pollId = ""
        enterTheRoom {
            assertEquals(200, call("POST", "/api/v1/poll", hostToken,
                "{\"room\":\"$roomId\",\"club\":\"$clubId\",\"title\":\"Pizza or tacos?\",\"options\":[{\"text\":\"Pizza\"},{\"text\":\"Tacos\"}]}"))
            pollId = JsonParser.parseString(lastBody).asJsonObject["data"].asJsonObject["_id"].asString
        }
        driver.back()
        assertTrue(driver.tap("poll_count_container"))
        driver.settle { driver.find("Tacos") != null }
        assertTrue(driver.tap("Tacos"))
        val tacos = {
            call("GET", "/api/v1/poll/$pollId/summary", hostToken)
            JsonParser.parseString(lastBody).asJsonObject["data"].asJsonObject["options"].asJsonArray
                .map { it.asJsonObject }.single { it["text"].asString == "Tacos" }["count"].asInt
        }
        driver.settle { tacos() == 1 }
        assertEquals(1, tacos())
    }

    @Test
    fun aPollTheHostStartsAndEndsReachesAMembersScreenLive() {
        enterTheRoom()
        driver.back()
        driver.settle()
        assertNull(driver.find("poll_count"))
        // maya starts a poll from her device while asha is in the room
        assertEquals(200, call("POST", "/api/v1/poll", hostToken,
            "{\"room\":\"$roomId\",\"club\":\"$clubId\",\"title\":\"Pizza or tacos?\",\"options\":[{\"text\":\"Pizza\"},{\"text\":\"Tacos\"}]}"))
        val pollId = JsonParser.parseString(lastBody).asJsonObject["data"].asJsonObject["_id"].asString
        driver.settle { (driver.find("poll_count") as TextView?)?.text?.toString() == "1" }
        assertEquals("1", (driver.find("poll_count") as TextView).text.toString())
        // and ends it: it leaves asha's screen
        assertEquals(200, call("GET", "/api/v1/poll/$pollId/end", hostToken))
        driver.settle { driver.find("poll_count_container") == null }
        assertNull(driver.find("poll_count_container"))
    }

}
