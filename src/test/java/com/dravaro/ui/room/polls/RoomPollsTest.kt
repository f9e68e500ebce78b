/*
 * Robolectric tests of a live room's polls, run from the launcher through the fixture's
 * enterTheRoom. A poll is created in one of two ways: through /api/v1/poll with hostToken, whose
 * response the fixture keeps in lastBody, or by the host in the chat's create_poll form. The app's
 * side is then followed on screen through poll_count, the polls sheet and the chat's summary card.
 * The backend's side is read through the poll summary endpoint or the tree node under
 * /room-chat-data/polls/club/<club>/<room>. Each wait polls these sources until the vote, the end
 * or the delete has arrived.
 */
package com.dravaro.ui.room.polls

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.dravaro.ui.room.container.LiveRoomFixture
import com.google.gson.JsonParser
import gg.veldafen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // pollId is set inside enterTheRoom's block and read later by the tacos lambda.
        var pollId = ""
        enterTheRoom {
            assertEquals(200, call("POST", "/api/v1/poll", hostToken,
                "{\"room\":\"$roomId\",\"club\":\"$clubId\",\"title\":\"Pizza or tacos?\",\"options\":[{\"text\":\"Pizza\"},{\"text\":\"Tacos\"}]}"))
            // The poll's id is read from the create response's data._id.
            pollId = JsonParser.parseString(lastBody).asJsonObject["data"].asJsonObject["_id"].asString
        }
        driver.back()
        // The poll count container opens the poll so the member can vote.
        assertTrue(driver.tap("poll_count_container"))
        driver.settle { driver.find("Tacos") != null }
        assertTrue(driver.tap("Tacos"))
        // Each call fetches the summary again and returns the count of the single option whose
        // text is "Tacos". Any other number of Tacos options fails.
        val tacos = {
            call("GET", "/api/v1/poll/$pollId/summary", hostToken)
            JsonParser.parseString(lastBody).asJsonObject["data"].asJsonObject["options"].asJsonArray
                .map { it.asJsonObject }.single { it["text"].asString == "Tacos" }["count"].asInt
        }
        // The test waits until the backend has counted the member's vote.
        driver.settle { tacos() == 1 }
        assertEquals(1, tacos())
    }

    @Test
    fun aPollTheHostStartsAndEndsReachesAMembersScreenLive() {
        enterTheRoom()
        driver.back()
        driver.settle()
        // No poll count is shown before any poll exists.
        assertNull(driver.find("poll_count"))
        // maya starts a poll from her device while asha is in the room
        assertEquals(200, call("POST", "/api/v1/poll", hostToken,
            "{\"room\":\"$roomId\",\"club\":\"$clubId\",\"title\":\"Pizza or tacos?\",\"options\":[{\"text\":\"Pizza\"},{\"text\":\"Tacos\"}]}"))
        val pollId = JsonParser.parseString(lastBody).asJsonObject["data"].asJsonObject["_id"].asString
        // The count reaches "1" without any action by the member, so the new poll was pushed to
        // her screen.
        driver.settle { (driver.find("poll_count") as TextView?)?.text?.toString() == "1" }
        assertEquals("1", (driver.find("poll_count") as TextView).text.toString())
        // and ends it: it leaves asha's screen, and its summary comes into the room's chat from maya
        assertEquals(200, call("GET", "/api/v1/poll/$pollId/end", hostToken))
        driver.settle { driver.find("poll_count_container") == null }
        assertNull(driver.find("poll_count_container"))
        assertTrue(driver.tap("chat"))
        // The test waits until the chat card shows both the question and an option.
        driver.settle { (driver.find("question") as TextView?)?.text?.toString() == "Pizza or tacos?" && driver.find("Tacos") != null }
        assertEquals("Pizza or tacos?", (driver.find("question") as TextView).text.toString())
        assertEquals("maya sen", (driver.find("creator_name") as TextView).text.toString())
        // The option labels are sorted, so the order of the option views does not matter.
        assertEquals(listOf("Pizza", "Tacos"), (driver.find("optionsContainer") as ViewGroup).children
            .map { it.findViewById<TextView>(R.id.option_text).text.toString() }.sorted().toList())
    }

    @Test
    fun theHostCreatesAPollSeesItsResultsEndsItAndDeletesIt() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("chat"))
        driver.settle { driver.find("create_poll") != null }
        assertTrue(driver.tap("create_poll"))
        driver.settle { driver.find("question_text") != null }
        // This returns null when the node is missing or not an object, and also when there is not
        // exactly one poll under it. That covers both "none yet" and "deleted".
        val poll = { services.backend.tree.get("/room-chat-data/polls/club/$clubId/$roomId")?.takeIf { it.isJsonObject }
            ?.asJsonObject?.entrySet()?.singleOrNull()?.value?.asJsonObject }
        // with the question left empty, "Create poll" stays off and her tap creates nothing
        assertTrue(driver.type("option_text", "Pizza", 0))
        assertTrue(driver.type("option_text", "Tacos", 1))
        // The button stays disabled while the question is empty, even with both options filled.
        assertFalse(driver.find("add_Poll_button")!!.isEnabled)
        // The tap's result is not asserted, because a disabled button may refuse it.
        driver.tap("add_Poll_button")
        driver.settle()
        // Nothing was written to the tree.
        assertNull(poll())
        driver.type("question_text", "Pizza or tacos?")
        assertTrue(driver.tap("add_Poll_button"))
        driver.settle { poll() != null }
        // maya votes for tacos from her device
        val tacos = poll()!!["options"].asJsonObject.entrySet().single { it.value.asJsonObject["text"].asString == "Tacos" }.key
        // The vote is sent with hostToken's user, the one other voter.
        assertEquals(200, call("PUT", "/api/v1/poll/submit", hostToken, "{\"pollId\":\"${poll()!!["_id"].asString}\",\"optionId\":\"$tacos\"}"))
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("viewAllPoll") != null }
        assertTrue(driver.tap("viewAllPoll"))
        driver.settle { driver.find("Pizza or tacos?") != null }
        assertTrue(driver.tap("poll_actions"))
        driver.settle { driver.find("see_responses") != null }
        assertTrue(driver.tap("see_responses"))
        driver.settle { driver.find("vote_percent") != null }
        val row = (driver.find("answers_container") as ViewGroup).children.single { it.findViewById<TextView>(R.id.option_text).text == "Tacos" }
        // With one vote in total, Tacos holds 100%.
        assertEquals("100%", row.findViewById<TextView>(R.id.vote_percent).text.toString())
        driver.back()
        driver.settle { driver.find("poll_actions") != null }
        assertTrue(driver.tap("poll_actions"))
        driver.settle { driver.find("end_poll") != null }
        assertTrue(driver.tap("end_poll"))
        // Ending from the actions menu sets the poll's state in the tree to "Ended".
        driver.settle { poll()!!["state"].asString == "Ended" }
        assertEquals("Ended", poll()!!["state"].asString)
        assertTrue(driver.tap("poll_actions"))
        driver.settle { driver.find("delete_poll") != null }
        assertTrue(driver.tap("delete_poll"))
        // Once deleted, the node no longer holds one poll, and the list shows its empty state.
        driver.settle { poll() == null && driver.find("empty_state_imageView") != null }
        assertNull(poll())
    }
}
