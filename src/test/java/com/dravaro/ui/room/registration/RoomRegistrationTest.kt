package com.dravaro.ui.room.registration

import android.widget.TextView
import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import host.launchSignedIn
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paid entry to a live room (part P9), from the launcher. */
@RunWith(RobolectricTestRunner::class)
class RoomRegistrationTest : LiveRoomFixture() {
    @Test
    fun anAttendeeRegistersAndTheCheckoutAnswersUnpaidSoTheRoomStaysLocked() {
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/registration", hostToken,
            "{\"data\":{\"price\":99,\"registrationRequired\":true,\"limitedInventory\":false}}"))
        driver.launchSignedIn(services.backend, "zaps" to false)
        driver.settle { driver.find("Friday Jam") != null }
        assertTrue(driver.tap("Friday Jam"))
        driver.settle { driver.find("locked_state_view") != null }
        assertEquals("Entry ₹99", (driver.find("entryFee") as TextView).text.toString())
        assertTrue(driver.tap("register"))
        driver.settle { driver.find("proceedToPay") != null }
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { driver.activity?.javaClass?.name == "com.razorpay.CheckoutActivity" }
        val order = store.orders.values.single()
        assertEquals("roomEntry", order["type"])
        // the checkout can take no payment here: the attendee cancels it, the order stays unpaid
        driver.back()
        driver.settle { driver.find("Cancel Payment") != null }
        assertTrue(driver.tap("Cancel Payment"))
        driver.settle { driver.activity?.javaClass?.name != "com.razorpay.CheckoutActivity" }
        val payments = driver.activity!!
        assertEquals("gg.veldafen.payments.activity.TurnipPaymentsActivity", payments.javaClass.name)
        assertEquals(order["razorpayOrderId"], payments.intent.getStringExtra("order_id"))
        assertEquals(99, payments.intent.getIntExtra("amount", 0))
        assertEquals("created", order["state"])
    }

    @Test
    fun theHostEndsThePaidEntry() {
        enterTheRoom(hosting = true) {
            assertEquals(200, call("POST", "/api/v1/rooms/$roomId/registration", ashaToken(),
                "{\"data\":{\"price\":99,\"registrationRequired\":true,\"limitedInventory\":false}}"))
        }
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_info") != null }
        assertTrue(driver.tap("room_info"))
        driver.settle { driver.find("more_options") != null }
        assertEquals("Entry ₹99", (driver.find("entryFeeTV") as TextView).text.toString())
        assertTrue(driver.tap("more_options"))
        driver.settle { driver.find("end_registration") != null }
        assertTrue(driver.tap("end_registration"))
        driver.settle { driver.find("positive_tv") != null }
        assertTrue(driver.tap("positive_tv"))
        val entry = { (store.rooms[roomId]!!["items"] as List<*>).map { it as Map<*, *> }.single { it["type"] == "roomEntry" } }
        driver.settle { entry()["state"] != "active" }
        assertEquals("inactive", entry()["state"])
    }
}
