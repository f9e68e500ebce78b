/*
 * Robolectric tests of stickers in a live room's Donations tab, each running from the launcher
 * through the fixture's enterTheRoom. Donations are switched on either by the host in the UI or
 * beforehand through the API, and the backend then stores the room's items at prices 10, 50 and
 * 100. A member's sticker purchase creates an order in store.orders and opens the Razorpay
 * checkout activity, which the test then cancels or completes through the fixture's
 * payAtTheCheckout. The private helper takes the shared path from switching donations on up to the
 * open checkout, and two tests build on it. Other tests change store entries directly, marking an
 * order as paid or emptying the items, to reach states the UI alone does not produce.
 */
package com.dravaro.ui.room.donation

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.ui.room.container.LiveRoomFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        // With hosting = true, the signed-in member is the room's host.
        enterTheRoom(hosting = true)
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("enable_donation_bt") != null }
        assertTrue(driver.tap("enable_donation_bt"))
        // The test waits for both the backend flag and the page's empty state, so the next
        // assertions see the switch already taken effect.
        driver.settle { store.rooms[roomId]!!["hasDonation"] == true && driver.find("No gift yet") != null }
        // Enabling donations creates three sticker items, priced 10, 50 and 100.
        assertEquals(listOf(10, 50, 100), (store.rooms[roomId]!!["items"] as List<*>).map { (it as Map<*, *>)["price"] })
        // the page turns to the host's donations, none received yet
        assertEquals(driver.screen(), null, driver.find("enable_donation_bt"))
        assertNotNull(driver.find("No gift yet"))
        // with the room's stickers, at once
        driver.settle { driver.find("donation_price_capsule", 2) != null }
        // A missing capsule reads as the string "null", because toString on a null text still
        // returns a value, so the list comparison fails with a readable diff and not an exception.
        assertEquals(driver.screen(), listOf("₹10", "₹50", "₹100"), (0..2).map { (driver.find("donation_price_capsule", it) as TextView?)?.text.toString() })
    }

    /** With donations on, a member picks the ₹50 sticker in the room's donations and proceeds to the checkout. */
    private fun openTheCheckoutForTheFiftyRupeeSticker() {
        // Donations are switched on with the host's token before the member enters, so the tab
        // opens on the stickers.
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/donations", hostToken))
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("₹50") != null }
        assertTrue(driver.tap("₹50"))
        driver.settle { driver.find("proceedToPay") != null }
        assertTrue(driver.tap("proceedToPay"))
        // The checkout is detected by the class name of the current activity.
        driver.settle { driver.activity?.javaClass?.name == "com.razorpay.CheckoutActivity" }
    }

    @Test
    fun theStickersShowTheirPricesAsPricesAlone() {
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/donations", hostToken))
        enterTheRoom()
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("donation_price_tv", 2) != null }
        // The labels hold only the prices, "₹10", "₹50" and "₹100", in the list's order.
        assertEquals(listOf("₹10", "₹50", "₹100"), (0..2).map { (driver.find("donation_price_tv", it) as TextView).text.toString() })
    }

    @Test
    fun aMemberDonatesAStickerAndTheCheckoutAnswersUnpaid() {
        openTheCheckoutForTheFiftyRupeeSticker()
        // single() fails unless exactly one order was created on the way to the checkout. The map
        // is the live store entry, so its state can be checked after the cancel.
        val order = store.orders.values.single()
        // the checkout can take no payment here: the user cancels it, and the order stays unpaid
        driver.back()
        driver.settle { driver.find("Cancel Payment") != null }
        assertTrue(driver.tap("Cancel Payment"))
        // back in the room, the user is told the payment failed
        driver.settle { driver.find("Sorry! Payment failed. Try again.") != null }
        assertEquals(driver.screen(), "Sorry! Payment failed. Try again.", (driver.find("donation_notification_text") as TextView).text.toString())
        // The order still reads "created", because no payment was recorded.
        assertEquals("created", order["state"])
    }

    @Test
    fun aMemberPaysForAStickerAndSeesItSent() {
        openTheCheckoutForTheFiftyRupeeSticker()
        // The order's item is the ₹50 sticker the member picked.
        assertEquals(50, (store.orders.values.single()["item"] as Map<*, *>)["price"])
        payAtTheCheckout()
        driver.settle { driver.find("donation_success_tv") != null && driver.find("1 stickers sent") != null }
        assertEquals("Payment of ₹50 successful", (driver.find("donation_success_tv") as TextView).text.toString())
        assertEquals("1 stickers sent", (driver.find("donation_sent") as TextView).text.toString())
    }

    @Test
    fun theHostSeesWhoDonated() {
        // Here the signed-in member hosts, so donations are switched on with ashaToken(), and the
        // order comes from hostToken's user, who then shows as the donor.
        enterTheRoom(hosting = true) {
            assertEquals(200, call("POST", "/api/v1/rooms/$roomId/donations", ashaToken()))
            // The ₹100 sticker is picked by its price.
            val sticker = (store.rooms[roomId]!!["items"] as List<*>).map { it as Map<*, *> }.first { it["price"] == 100 }
            // maya sends a sticker from her device and her payment goes through
            assertEquals(200, call("POST", "/api/v1/order/", hostToken, "{\"itemId\":\"${sticker["_id"]}\"}"))
            // The order is marked paid straight in the store, so no checkout is run for it.
            store.orders.values.single()["state"] = "paid"
        }
        driver.back()
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("donater_name") != null }
        // The received count is 1, matching the single paid order.
        assertEquals("1 stickers received", (driver.find("donation_received_tv") as TextView).text.toString())
        assertEquals("maya sen", (driver.find("donater_name") as TextView).text.toString())
        // and the room's whole sticker list
        assertTrue(driver.tap("all_donation_tv"))
        // The list holds 3 rows, one per sticker item the room has.
        driver.settle { (driver.find("donation_rv") as RecyclerView?)?.adapter?.itemCount == 3 }
        assertEquals(3, (driver.find("donation_rv") as RecyclerView).adapter!!.itemCount)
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
        // No order was stored, and no loading view is left on the screen.
        assertTrue(store.orders.isEmpty())
        assertEquals(null, driver.find("loading_view"))
    }
}
