package com.dravaro.ui.main

import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sheets the rooms list opens by itself: a room announcement, and sign-in for a signed-out user. */
@RunWith(RobolectricTestRunner::class)
class RoomSheetsJobsTest : RoomsJobs() {
    @Test
    fun aRoomAnnouncementFromRemoteConfigShowsItsBannerAndItsSheetOnce() {
        services.backend.config.values["room_announcement"] = "Maintenance at noon"
        services.backend.config.values["room_announcement_title"] = "Heads up"
        services.backend.config.values["room_announcement_type"] = "DEFAULT"
        // set before the launch (the start's REMOTE_CONFIG): the app's fetch at its start gets them
        openRooms()
        driver.settle { shows("#announcement_text \"Heads up\"") }
        // the sheet follows half a second later
        driver.passTime(500)
        driver.settle { shows("\"Got it\"") }
        assertTrue(driver.screen(), shows("#announcement_text \"Maintenance at noon\""))
        driver.tap("Got it")
        driver.settle { !shows("\"Got it\"") }

        // the list comes back: the banner stays, the sheet is not shown again for the same text
        driver.tap("ivProfile")
        driver.settle { shows("#clubName") }
        driver.tap("back_icon")
        driver.settle { roomsList() != null }
        driver.passTime(500)
        driver.settle(1500)
        assertTrue(driver.screen(), shows("#announcement_text \"Heads up\"") && !shows("\"Got it\""))
    }

    @Test
    fun aSignedOutUserGetsTheSignInSheetAndAnInviteLinkShowsTheRoomToSignUpFor() {
        val room = bobsClubAndRoom()
        // the onboarding version that lets a signed-out user in
        store.settings["onBoardingVersion"] = "v2"
        driver.launchLauncher()
        driver.settle { roomsList() != null && shows("\"Open Mic\"") }
        assertTrue(driver.screen(), shows("\"Explore Rooms\"") && shows("#login_tv"))
        driver.tap("Open Mic")
        driver.settle { driver.find("google_sign_in") != null }
        assertTrue(driver.screen(), shows("#fb_sign_in_tv \"Signup with facebook\""))
        driver.back()
        driver.settle { driver.find("google_sign_in") == null }

        // the invite's room is shown with the sign-up choices; the invite is kept for after signing in
        driver.link("https://rooms.app.example/${room["inviteCode"]}")
        driver.settle { driver.find("google_sign_in") != null }
        assertTrue(driver.screen(), shows("#room_name \"Open Mic\"") && shows("#room_member_count \"1 inside\""))
        assertEquals(room["inviteCode"], Prefs.getString("invite_code_link", ""))
        assertTrue(Prefs.getBoolean("silently_join_invite_link", false))
    }
}
