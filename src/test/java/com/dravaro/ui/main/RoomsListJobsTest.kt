package com.dravaro.ui.main

import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.createroom.CreateNewRoomDialogFragment
import java.io.File

/** The rooms list: the home list with my clubs and live member counts, creating a room, and its banner. */
@RunWith(RobolectricTestRunner::class)
class RoomsListJobsTest : RoomsJobs() {
    @Test
    fun roomsTabShowsTheHomeListAndMyClubsAndLiveMemberCounts() {
        val room = bobsClubAndRoom()
        openRooms()
        driver.settle { shows("\"Open Mic\"") }
        assertTrue(driver.screen(), shows("#room_name \"Open Mic\"") && shows("#club_name \"Chess Club\""))
        // my clubs: the user's own profile becomes the primary club
        driver.settle { Prefs.getString("owned_club_list", "").orEmpty().contains("asha rao") }
        assertEquals("asha rao", Prefs.getString("primary_club_name", ""))

        // carol joins through the invite code: the server pushes room.update on the rooms-home channel and
        // the count on the card follows (joining again changes nothing, so it is repeated until the app's
        // Pusher connection is up)
        val end = System.currentTimeMillis() + 15_000
        while (!shows("\"2 inside\"") && System.currentTimeMillis() < end) {
            join("carol-token", "rooms", room["inviteCode"] as String)
            driver.settle(600) { shows("\"2 inside\"") }
        }
        assertTrue(driver.screen(), shows("#room_member_count \"2 inside\""))
    }

}
