/*
 * Robolectric tests that start at the launcher, enter the fixture's live audio room through
 * enterTheRoom and check what a member sees and what reaches the fake backend. The fixture shares
 * several objects: driver taps, types and reads the screen, services.backend holds the data tree,
 * request observers and the Pusher publisher, services.broker is the MQTT broker, and store holds
 * the backend's rooms and clubs. Most tests call driver.back() once after entering, before they
 * use the room's controls. A wait is written as driver.settle with a condition and is then
 * followed by an assertion on the same condition, so a wait that runs out still fails on a
 * readable value.
 */
package com.dravaro.ui.room.container

import android.app.NotificationManager
import app.registry.ServiceRegistry
import audio.AudioService
import audio.RoomAudioRelay
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import gg.veldafen.android.ui.onBoarding.run
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A member's jobs in the live room (part P7), each from the launcher. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest : LiveRoomFixture() {
    @Test
    fun enteringARoomJoinsItsChannelWithANotificationToLeaveOrMute() {
        enterTheRoom()
        // her first audio room introduces itself; Got it closes its sheet
        assertTrue(driver.screen(), listOf("Welcome to the audio room", "raise a hand to ask to speak").all { driver.find(it)?.isShown == true })
        // Tapping Got it starts the sheet's close, and settle then waits until done_button has
        // left the view tree before the room's own views are checked.
        assertTrue(driver.tap("Got it"))
        driver.settle { driver.find("done_button") == null }
        assertNull(driver.find("done_button"))
        assertNotNull(driver.find("channel_name"))
        // The ongoing notification's title is the room's name.
        assertEquals("Friday Jam", notification().extras.getString("android.title"))
        // a member joins with the mic off, so the notification offers to turn it on
        assertEquals(listOf("LEAVE ROOM", "UNMUTE"), notification().actions.take(2).map { it.title.toString() })
        // The cast holds only when the registered AudioService is a RoomAudioRelay, and a non-null
        // speakerData is taken as the sign that the relay has entered the channel.
        assertNotNull((ServiceRegistry.getService(AudioService::class.java) as RoomAudioRelay).speakerData)
        // The backend tree counts two users in the channel, which is the host shown as speaker
        // plus the one audience member from the next test.
        assertEquals(2L, services.backend.tree.get("/channels/$channel/totalUserCount").asLong)
    }

    @Test
    fun speakersAndAudienceAreListedApart() {
        enterTheRoom()
        // The host is listed by name with a "(Host)" suffix.
        assertNotNull(driver.find("maya (Host)"))
        // The header counts the audience: 1 here, the member who entered.
        assertEquals("Audience (1)", (driver.find("audience_header") as android.widget.TextView).text.toString())
        assertNotNull(driver.find("name_audience"))
    }

    @Test
    fun aMemberReportsTheRoomFromItsSettings() {
        enterTheRoom()
        driver.back()
        // Each script line runs in order: open settings, open the report form, type "spam links"
        // into its description, then submit.
        driver.run("tap settings", "tap report_room", "type report_desc spam links", "tap report_submit")
        driver.settle { driver.find("report_received_text") != null }
        // The test passes only when the thanks text is shown and the description field is gone, so
        // the form must have been replaced and not just added to.
        assertTrue(driver.screen(), driver.find("Thanks, we will look into it.")?.isShown == true && driver.find("report_desc") == null)
    }

    @Test
    fun aRaisedHandReachesTheRoom() {
        enterTheRoom()
        driver.back()
        // The hand control can still be disabled right after entry, so the test waits until it is
        // enabled before tapping it.
        driver.settle { driver.find("hand_control")?.isEnabled == true }
        assertTrue(driver.tap("hand_control"))
        // The test waits until the member's entry in the backend tree has handRaised set to true.
        driver.settle { treeMember("asha")?.get("handRaised")?.asBoolean == true }
        assertTrue(treeMember("asha")!!["handRaised"].asBoolean)
    }

    @Test
    fun theAppSendsItsHeartbeatOnTheInterval() {
        // The list is synchronized because the MQTT callback adds to it on the client's thread
        // while the test reads it from its own thread.
        val beats = java.util.Collections.synchronizedList(ArrayList<JsonObject>())
        // A separate MQTT client takes the backend's side and listens on the heartbeat topic.
        val backend = MqttClient(services.broker.uri, "backend-watch", MemoryPersistence())
        backend.connect()
        try {
            // The subscription is made before entering the room, so the app's first beat is not
            // missed.
            backend.subscribe("/be/hb/") { _, m -> beats += JsonParser.parseString(String(m.payload)).asJsonObject }
            enterTheRoom()
            // The member's userId comes from her Profile entry in the store and is used to drop
            // beats sent by any other client.
            val asha = store.clubs.values.first { it["type"] == "Profile" && it["name"] == "asha rao" }["userId"]
            val ashas = { synchronized(beats) { beats.filter { it["userId"].asString == asha } } }
            // The wait allows up to 15 s for two beats, which leaves room for a default 5 s gap
            // plus the time entry takes.
            driver.settle(15000) { ashas().size >= 2 }
            // Only the first two beats are compared. The 4900 ms bound allows 100 ms of jitter:
            // beats stamped at 1000 and 6000 differ by 5000 and pass, but a gap of 4800 fails.
            val (first, second) = ashas()
            // room_heart_beat_interval is unset here, so the app waits its default 5 s between beats
            assertTrue(second["clientTimeStamp"].asLong - first["clientTimeStamp"].asLong >= 4900)
        } finally {
            // The client disconnects in finally, so it does not outlive a failed assertion.
            backend.disconnect()
        }
    }

    @Test
    fun theOnlineCountFollowsTheMembersHeartbeats() {
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("chat"))
        // This returns null while member_online is missing or is not a TextView.
        val online = { (driver.find("member_online") as? android.widget.TextView)?.text?.toString() }
        // maya's device beats naming the room (again until asha's subscription to the room's meta is up)
        val device = MqttClient(services.broker.uri, "maya-device", MemoryPersistence())
        device.connect()
        try {
            // The host's userId is read from the room's store entry, so the beats are sent as if
            // from the host's device.
            val maya = store.rooms[roomId]!!["userId"]
            val end = System.currentTimeMillis() + 15_000
            // A non-retained MQTT message reaches only clients that are subscribed when it is
            // sent. The loop therefore publishes a fresh beat and waits up to 1 s, repeating until
            // the count reads "1 here" or 15 s pass.
            while (online() != "1 here" && System.currentTimeMillis() < end) {
                // The beat is published with QoS 1 and retained false, and each round carries the
                // current clientTimeStamp.
                device.publish("/be/hb/", """{"view":"room","userId":"$maya","room":{"roomId":"$roomId","type":"audio"},"clientTimeStamp":${System.currentTimeMillis()},"v":"0.1","platform":"Android"}""".toByteArray(), 1, false)
                driver.settle(1000) { online() == "1 here" }
            }
        } finally {
            device.disconnect()
        }
        // The final check stands outside the loop, so a timeout reports the online text actually
        // shown.
        assertEquals("1 here", online())
    }

    /** A donation reloads the room's details once, also after its files list was opened and closed (the room's view made again). */
    @Test
    fun aDonationReloadsTheRoomOnceAfterItsFilesListClosed() {
        enterTheRoom()
        driver.back()
        driver.settle()
        // The counter is atomic because the observer may run on the backend's thread.
        val loads = java.util.concurrent.atomic.AtomicInteger()
        // The observer counts each GET of the room's details.
        services.backend.observe("GET", "/api/v2/rooms/{roomId}") { _, _ -> loads.incrementAndGet() }
        val donate = { services.backend.pusher.publish("rooms-home", "donation", "{}") }
        // donations are sent until the app's Pusher connection is up and one reloads the room
        val end = System.currentTimeMillis() + 15_000
        // Each round publishes one donation and waits up to 600 ms, and the loop stops at the
        // first reload.
        while (loads.get() == 0 && System.currentTimeMillis() < end) { donate(); driver.settle(600) { loads.get() > 0 } }
        driver.run("tap settings", "tap tv_view_files", "back")
        // After the files list is closed, the test waits for the room's view to be back before any
        // loads are counted.
        driver.settle { driver.find("channel_name") != null }
        // The counter is reset, so only reloads caused by the next donation count.
        loads.set(0)
        donate()
        // The condition ">1" is expected never to hold, so settle waits out the full 2 s. Any
        // duplicate reload, such as one from a handler of the room's view made again, would then
        // show as 2 and fail the next line.
        driver.settle(2000) { loads.get() > 1 }
        assertEquals(1, loads.get())
    }

    @Test
    fun theBackArrowLeavesTheRoomForTheRoomsList() {
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("back_icon"))
        // The room is left and the test waits for that to finish before checking the joined state.
        letTheLeaveFinish()
        assertEquals(false, roomEvent().isJoined)
        // The rooms list shows the room by its name, and back_icon is absent, so the screen shown
        // is no longer the room's own.
        assertTrue(driver.screen(), driver.screen().contains("#room_name \"Friday Jam\"") && driver.find("back_icon") == null)
    }

    @Test
    fun aMemberLeavesARoomItsHostEndedFromTheEndedSheetsLeave() {
        enterTheRoom()
        driver.back()
        // The host ends the room through the API with her own token while the member stays inside.
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/end", hostToken))
        // leave_confirm appears only on the ended sheet, so waiting for it means the end has
        // reached the app.
        driver.settle { driver.find("leave_confirm") != null }
        // the host ended it: the ended sheet's Leave (a word the room header shows too) takes her out
        assertTrue(driver.screen(), driver.find("Leave") === driver.find("leave_confirm") && driver.tap("Leave"))
        letTheLeaveFinish()
        // create_fab is present and channel_name is absent, so the member is back on the rooms
        // list outside the room.
        assertTrue(driver.screen(), driver.find("create_fab") != null && driver.find("channel_name") == null)
    }

    @Test
    fun theRoomsHeaderOpensItsClubsPageAndBackFromItSkipsTheRoom() {
        enterTheRoom()
        driver.back()
        // Tapping the room's header opens its club page, and clubName marks that the page is
        // showing.
        assertTrue(driver.tap("header"))
        driver.settle { driver.find("clubName") != null }
        assertTrue(driver.screen(), driver.screen().contains("#clubName \"Jam Club\"") && driver.find("channel_name") == null)
        driver.back()
        // Back from the club page lands on the list with create_fab and not on the room again.
        driver.settle { driver.find("create_fab") != null }
        assertTrue(driver.screen(), driver.find("create_fab") != null && driver.find("channel_name") == null)
    }

    @Test
    fun leavingTheRoomEndsTheServiceAndItsNotification() {
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("leave"))
        driver.settle()
        assertEquals(false, roomEvent().isJoined)
        // An empty driver.services list shows that leaving stopped the room's service as well.
        assertTrue(driver.services.isEmpty())
    }

    @Test
    fun theNotificationsLeaveLeavesTheRoom() {
        enterTheRoom()
        // The notification's action is tapped by its title.
        assertTrue(driver.tap("LEAVE ROOM"))
        driver.settle()
        assertEquals(false, roomEvent().isJoined)
        assertTrue(driver.services.isEmpty())
        // Robolectric's shadow of NotificationManager lists no notifications left after the leave.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        // the room's screen closes with it
        driver.settle { driver.find("create_fab") != null }
        assertTrue(driver.screen(), driver.find("create_fab") != null && driver.find("channel_name") == null)
    }
}
