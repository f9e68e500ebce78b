package com.dravaro.ui.room.container

import android.app.NotificationManager
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import gg.veldafen.android.ui.home.HomeActivity
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import roommembers.AudioChannelHost
import services.Services
import java.net.HttpURLConnection
import java.net.URL

/**
 * Taps the room [name] on the Rooms tab, or [open]s it another way (an invite link, a push): a tap asks for exact alarms
 * while they are not allowed (a room that opened by itself, one just created, has asked already); they are allowed in the
 * system's settings, then the room is opened again. A link or a push opens the room without asking.
 */
fun Driver.tapTheRoomAllowingAlarms(name: String, open: (() -> Unit)? = null) {
    val again = open ?: { assertTrue(tap(name)) }
    settle { find(name) != null || find("allow_button") != null }
    if (find("allow_button") == null) again()
    settle { find("allow_button") != null }
    if (open == null || find("allow_button") != null) {
        assertTrue(tap("allow_button"))
        settle()
        assertTrue(screen(), allow())
    }
    settle { find(name) != null }
    again()
}

/**
 * Where the live room's jobs (part P7) start: maya's room "Friday Jam" in her club, and the user asha on
 * this device, who enters it from the launcher: Home's Rooms tab, a tap on the room.
 */
abstract class LiveRoomFixture {
    @get:Rule
    val services = Services()
    protected val driver = Driver()
    protected val store get() = services.backend.store
    protected lateinit var roomId: String
    protected lateinit var channel: String
    protected lateinit var hostToken: String
    protected lateinit var clubId: String

    /** The body of the last answer to [call]. */
    protected var lastBody = ""

    @Before
    fun aRoomOfMaya() {
        val maya = store.newUser("maya", "sen", "+91 9000000002")
        val profile = store.clubs.values.first { it["userId"] == maya["_id"] }
        hostToken = profile["clubToken"] as String
        val club = store.newClub(maya["_id"] as String, "Jam Club", "Club")
        clubId = club["_id"] as String
        roomId = store.newId()
        channel = "channel-$roomId"
        store.rooms[roomId] = linkedMapOf("_id" to roomId, "name" to "Friday Jam", "type" to "Room", "roomType" to "audio",
            "clubId" to club["_id"], "userId" to maya["_id"], "agoraChannel" to channel, "inviteCode" to store.newCode(),
            "status" to "active", "createdAt" to store.now(), "members" to mutableListOf(maya["_id"]))
    }

    @After
    fun leaveAndClose() {
        // the room is left as the notification's Leave does, so no joined room outlives the test
        val app = RuntimeEnvironment.getApplication()
        app.startService(android.content.Intent(app, com.dravaro.service.RoomService::class.java).setAction("LEAVE_ROOM"))
        driver.settle()
        driver.close()
    }

    /** What another member's device sends to the backend. */
    protected fun call(method: String, path: String, profileToken: String, body: String? = null): Int {
        val c = URL(services.backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("x-profile", profileToken)
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        lastBody = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
        return c.responseCode
    }

    /**
     * Signs in as asha (the room's host when [hosting], else maya is), lets maya's device enter first, runs
     * [before], opens the Rooms tab and taps the room: the first tap asks for exact alarms, which she allows in
     * the system's settings before she taps the room again; she allows what else the room asks for.
     */
    protected fun enterTheRoom(hosting: Boolean = false, before: () -> Unit = {}): AudioChannelHost {
        val asha = driver.launchSignedIn(services.backend, "zaps" to false)
        if (hosting) store.rooms[roomId]!!["userId"] = asha["_id"]
        call("GET", "/api/v2/rooms/$roomId", hostToken)
        before()
        driver.tapTheRoomAllowingAlarms("Friday Jam")
        val asked = { "(allow | back)" in driver.screen() }
        // a slower machine may take more than settle's usual 4 s to join
        driver.settle(15000) { lobby() != null || asked() }
        while (driver.allow()) driver.settle(15000) { lobby() != null || asked() }
        val shown = { lobby() != null && driver.find("asha") != null }
        driver.settle(15000, shown)
        return lobby() ?: throw AssertionError("no room: " + driver.screen())
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    protected fun lobby() = (driver.activity as? FragmentActivity)?.let { a ->
        fragments(a.supportFragmentManager).filterIsInstance<AudioChannelHost>().firstOrNull { it.isResumed }
    }

    /** The profile token asha's device sends (once she is signed in). */
    protected fun ashaToken() = store.clubs.values.first { it["type"] == "Profile" && it["name"] == "asha rao" }["clubToken"] as String

    /** Taps a member's picture in the room's member grid. */
    protected fun tapMember(name: String) = assertTrue(driver.tap(name))

    protected fun treeMember(name: String): JsonObject? =
        services.backend.tree.get("/channels/$channel/members")?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()
            ?.map { it.value.asJsonObject }?.firstOrNull { it["firstName"].asString == name }

    protected fun notification() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.single()

    protected fun roomEvent() = com.dravaro.service.event.RoomRxBus.getLatest() as com.dravaro.service.event.RoomEvent

    /** Lets the leave run in RoomService and the room's delayed close (500 ms after it) come due. */
    /**
     * The payment provider takes the payment for the order on the shown checkout: the checkout answers as it does on a
     * device (its result goes back to the payment screen, whose result goes back to Home), its notice to the backend marks the order paid.
     */
    protected fun payAtTheCheckout() {
        val checkout = driver.activity!!
        val order = store.orders.values.single()
        order["state"] = "paid"
        checkout.setResult(1, Intent().putExtra("RESULT",
            "{\"razorpay_payment_id\":\"pay_1\",\"razorpay_order_id\":\"${order["razorpayOrderId"]}\"}"))
        checkout.finish()
        driver.settle { driver.activity is HomeActivity }
    }

    protected fun letTheLeaveFinish() {
        driver.settle()
        driver.passTime(600)
        driver.settle { driver.find("create_fab") != null }
    }
}
