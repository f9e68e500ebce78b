package com.dravaro.ui.room.donation

import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Donations in a live room (part P9), from the launcher: the room's Donations tab. */
@RunWith(RobolectricTestRunner::class)
class RoomDonationsTest : LiveRoomFixture() {
    @Test
    fun theHostEnablesDonations() {
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("enable_donation_bt") != null }
        assertTrue(driver.tap("enable_donation_bt"))
        driver.settle { store.rooms[roomId]!!["hasDonation"] == true }
        assertEquals(listOf(10, 50, 100), (store.rooms[roomId]!!["items"] as List<*>).map { (it as Map<*, *>)["price"] })
    }

    @Test
    fun aMemberDonatesAStickerAndTheCheckoutAnswersUnpaid() {
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/donations", hostToken))
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("₹50") != null }
        assertTrue(driver.tap("₹50"))
        driver.settle { driver.find("proceedToPay") != null }
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { driver.activity?.javaClass?.name == "com.razorpay.CheckoutActivity" }
        val order = store.orders.values.single()
        // the checkout can take no payment here: the user cancels it, and the order stays unpaid
        driver.back()
        driver.settle { driver.find("Cancel Payment") != null }
        assertTrue(driver.tap("Cancel Payment"))
        driver.settle { driver.activity?.javaClass?.name != "com.razorpay.CheckoutActivity" }
        val payments = driver.activity!!
        assertEquals("gg.veldafen.payments.activity.TurnipPaymentsActivity", payments.javaClass.name)
        assertEquals(order["razorpayOrderId"], payments.intent.getStringExtra("order_id"))
        assertEquals(50, payments.intent.getIntExtra("amount", 0))
        assertEquals("created", order["state"])
    }

    @Test
    fun aDonationWhoseStickerTheHostWithdrewMeetsAnError() {
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/donations", hostToken))
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("₹50") != null }
        assertTrue(driver.tap("₹50"))
        driver.settle { driver.find("proceedToPay") != null }
        // meanwhile the room's stickers are gone: the order finds no item to pay for
        store.rooms[roomId]!!["items"] = mutableListOf<Any>()
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { ShadowToast.showedToast("Something went wrong, try again later") }
        assertTrue(ShadowToast.showedToast("Something went wrong, try again later"))
        assertTrue(store.orders.isEmpty())
        assertEquals(null, driver.find("loading_view"))
    }
}
