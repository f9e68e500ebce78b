package com.dravaro.ui.main

import android.content.Intent
import android.net.Uri
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.fcm.service.TurnipFCMService
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlarmManager

/** Invite links that reach the running app: a room's and a club's, and a room's push. */
@RunWith(RobolectricTestRunner::class)
class RoomInviteJobsTest : RoomsJobs() {
    @Test
    fun anInviteLinkThatReachesTheAppJoinsTheRoomAndOpensIt() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val room = bobsClubAndRoom()
        openRooms()
        driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://rooms.app.example/${room["inviteCode"]}")))
        driver.settle { shows("#channel_name \"Open Mic\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Open Mic\""))
        @Suppress("UNCHECKED_CAST")
        assertTrue((room["members"] as List<String>).contains(store.profileOf(Prefs.getString("primary_club_token", ""))["userId"]))
    }

    @Test
    fun aClubInviteLinkJoinsTheClubAndOpensItsPage() {
        val club = store.newClub(store.newUser("bob", "kumar", "+91 9000000002")["_id"] as String, "Chess Club", "Club")
        openRooms()
        driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://clubs.app.example/${club["inviteCode"]}")))
        @Suppress("UNCHECKED_CAST")
        val members = club["members"] as List<String>
        driver.settle { members.size == 2 }
        assertEquals(store.profileOf(Prefs.getString("primary_club_token", ""))["userId"], members[1])
        driver.settle { shows("#clubName \"Chess Club\"") }
        assertTrue(driver.screen(), shows("#clubName \"Chess Club\""))
    }

    @Test
    fun aRoomPushReachingHomeBeforeTheRoomsTabWasOpenedOpensTheRoom() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val room = bobsClubAndRoom()
        driver.launchSignedIn(services.backend, "zaps" to true)
        driver.settle()
        // the push's open intent, as the messaging service builds it, reaches the Home on the feed
        val push = Robolectric.buildService(TurnipFCMService::class.java).create().get()
            .buildOpenIntent("https://rooms.app.example/${room["inviteCode"]}", "openRoom", "Open Mic is live", "m1", "bob went live")
        driver.newIntent(push)
        driver.settle { shows("#channel_name \"Open Mic\"") }
        assertTrue(driver.screen(), shows("#channel_name \"Open Mic\""))
    }
}
