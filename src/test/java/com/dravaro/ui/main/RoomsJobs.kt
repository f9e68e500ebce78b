package com.dravaro.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dravaro.ui.room.container.tapTheRoomAllowingAlarms
import com.pixplicity.easyprefs.library.Prefs
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import services.Services
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Where the Rooms tab's jobs start: the launcher opens Home, whose Rooms tab opens the rooms list. */
abstract class RoomsJobs {
    @get:Rule
    val services = Services()
    protected val driver = Driver()
    protected val store get() = services.backend.store

    @After
    fun close() = driver.close()

    /** bob's club "Chess Club" with its audio room "Open Mic". */
    protected fun bobsClubAndRoom(): Map<String, Any?> {
        val bob = store.newUser("bob", "kumar", "+91 9000000002")
        val club = store.newClub(bob["_id"] as String, "Chess Club", "Club")
        val id = store.newId()
        val room = linkedMapOf<String, Any?>("_id" to id, "name" to "Open Mic", "type" to "Room", "clubId" to club["_id"],
            "roomType" to "audio", "thumbnailUrl" to "https://assets.example/room-icons/Room/room_mic_b.webp", "details" to linkedMapOf<String, Any?>(),
            "userId" to bob["_id"], "agoraChannel" to "channel-$id",
            "inviteCode" to store.newCode(), "status" to "active", "members" to arrayListOf(bob["_id"]))
        store.rooms[id] = room
        return room
    }

    /** A signed-in user opens the Rooms tab of the bottom navigation. */
    protected fun openRooms(): RoomsListFragment {
        driver.launchSignedIn(services.backend, "zaps" to true)
        driver.tap("navigation_room")
        driver.settle { roomsList() != null }
        return roomsList()!!
    }

    /** The first visit's coachmark under the profile icon takes the next touch, as on a device: back closes it. */
    protected fun closeTheCoachmark() {
        driver.settle { shows("Your clubs are here") }
        if (shows("Your clubs are here")) driver.back()
        driver.settle()
    }

    protected fun roomsList(): RoomsListFragment? {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return (driver.activity as? FragmentActivity)?.let { all(it.supportFragmentManager) }
            ?.filterIsInstance<RoomsListFragment>()?.firstOrNull { it.isResumed }
    }

    /** Another user joins a room or club by its invite code, as their app would. */
    protected fun join(profileToken: String, kind: String, inviteCode: String) {
        val http = URL(services.backend.url() + "/api/v1/$kind/join/$inviteCode").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.setRequestProperty("x-profile", profileToken)
        http.doOutput = true
        http.outputStream.use { it.write("{}".toByteArray()) }
        check(http.responseCode == 200) { "join: ${http.responseCode}" }
    }

    protected fun shows(text: String) = driver.screen().contains(text)

    /** A tap on the shown banner (coverIv, or the picture [view]), and the system picker answers with [image]. */
    protected fun pickBanner(image: File, view: String = "coverIv") {
        driver.tap(view)
        driver.settle()
        // the first tap asks for the media permissions; once they are allowed, a tap opens the picker
        if (driver.allow()) {
            driver.settle()
            driver.tap(view)
            driver.settle()
        }
        assertTrue(driver.pick(image))
    }

    /** Opens a room from the list as a user does: tap, allow exact alarms, tap again, allow what the room asks. */
    protected fun enter(name: String, open: (() -> Unit)? = null) {
        driver.tapTheRoomAllowingAlarms(name, open)
        val asked = { "(allow | back)" in driver.screen() }
        driver.settle { shows("#channel_name") || asked() }
        while (driver.allow()) driver.settle { shows("#channel_name") || asked() }
    }
}
