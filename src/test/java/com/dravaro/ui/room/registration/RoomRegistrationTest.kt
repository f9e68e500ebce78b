/*
 * Robolectric tests of paid and free entry to a live room, run from the launcher. Registration is
 * set on the fixture's room through /api/v1/rooms/<id>/registration, in most tests at ₹99 and
 * sometimes with a field template. The member then reaches the entry form through enterLocked or
 * openTheForm and either pays in the Razorpay checkout or cancels. Each proceed creates an order
 * in store.orders, and its state and userInputs show what the app sent. Host-side tests drive the
 * room info sheet's details, registration, payments and entries pages and check the room's
 * roomEntry item in store.rooms and the user's kycStatus in store.users. The helpers set up the
 * form, a second free room named Open Mic and the locked entry, and check that sheet texts are
 * readable.
 */
package com.dravaro.ui.room.registration

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.bottomsheet.ShowTicketsIntent
import com.dravaro.ui.room.container.LiveRoomFixture
import com.dravaro.ui.room.container.tapTheRoomAllowingAlarms
import com.google.gson.JsonParser
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.ui.onBoarding.run
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Paid entry to a live room (part P9), from the launcher. */
@RunWith(RobolectricTestRunner::class)
class RoomRegistrationTest : LiveRoomFixture() {
    @Test
    fun anAttendeeRegistersAndTheCheckoutAnswersUnpaidSoTheRoomStaysLocked() {
        // maya also makes a free room from her app, whose entry asks a Name
        openMic()
        // The paid entry costs ₹99, needs registration and has no slot limit, and no field
        // template is given.
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/registration", hostToken,
            "{\"data\":{\"price\":99,\"registrationRequired\":true,\"limitedInventory\":false}}"))
        enterLocked()
        // The test waits for both the locked view and the first-visit sheet before closing the
        // sheet.
        driver.settle { driver.find("locked_state_view") != null && driver.find("done_button") != null }
        // the lobby's first-visit sheet, closed
        assertTrue(driver.tap("done_button"))
        driver.settle()
        assertEquals("₹99", (driver.find("entryFee") as TextView).text.toString())
        assertTrue(driver.tap("register"))
        driver.settle { driver.find("proceedToPay") != null }
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { driver.activity?.javaClass?.name == "com.razorpay.CheckoutActivity" }
        // Proceeding to pay created exactly one order, of type roomEntry.
        val order = store.orders.values.single()
        assertEquals("roomEntry", order["type"])
        // the checkout can take no payment here: the attendee cancels it, the order stays unpaid
        driver.back()
        driver.settle { driver.find("Cancel Payment") != null }
        assertTrue(driver.tap("Cancel Payment"))
        // back at the entry form; leaving it, the room is still locked: the entry is not paid
        driver.settle { driver.activity?.javaClass?.name != "com.razorpay.CheckoutActivity" && driver.find("proceedToPay") != null }
        driver.back()
        driver.settle { driver.find("locked_state_view") != null }
        assertNotNull(driver.screen(), driver.find("locked_state_view"))
        // The order of the cancelled checkout is still "created".
        assertEquals("created", order["state"])
        // the cancelled checkout is not taken up again by her next registration
        driver.back()
        driver.settle { driver.find("roomList") != null }
        // her list shows maya's free room below the first
        for (i in 1..4) if (driver.find("Open Mic") == null && driver.scroll("roomList", "down")) driver.settle()
        assertTrue(driver.screen(), driver.tap("Open Mic"))
        driver.settle { driver.find("register") != null }
        assertTrue(driver.screen(), driver.tap("register"))
        // the free room's own form, no checkout: she registers there
        driver.settle { driver.find("proceedToPay") != null }
        // Index 0 is the free room's only field, Name.
        assertTrue(driver.type("field_value", "asha rao", 0))
        assertTrue(driver.screen(), driver.tap("proceedToPay"))
        // A second order exists once the free registration is sent.
        driver.settle { store.orders.size == 2 }
        // The states are sorted because the store's order is not relied on. The paid room's order
        // stays "created", and the free room's order is "paid" without any checkout.
        assertEquals(listOf("created", "paid"), store.orders.values.map { it["state"].toString() }.sorted())
        assertNotEquals("com.razorpay.CheckoutActivity", driver.activity?.javaClass?.name)
    }

    @Test
    fun theHostEndsThePaidEntry() {
        // Here the signed-in member hosts, so registration is set with ashaToken().
        enterTheRoom(hosting = true) {
            assertEquals(200, call("POST", "/api/v1/rooms/$roomId/registration", ashaToken(),
                "{\"data\":{\"price\":99,\"registrationRequired\":true,\"limitedInventory\":false}}"))
        }
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_info") != null }
        assertTrue(driver.tap("room_info"))
        driver.settle { driver.find("more_options") != null }
        // The room info shows the ₹99 fee.
        assertEquals("₹99", (driver.find("entryFeeTV") as TextView).text.toString())
        assertTrue(driver.tap("more_options"))
        driver.settle { driver.find("end_registration") != null }
        assertTrue(driver.tap("end_registration"))
        driver.settle { driver.find("positive_tv") != null }
        // The positive button of the confirmation ends the entry.
        assertTrue(driver.tap("positive_tv"))
        // This picks the room's single item of type roomEntry and fails if there are none or
        // several.
        val entry = { (store.rooms[roomId]!!["items"] as List<*>).map { it as Map<*, *> }.single { it["type"] == "roomEntry" } }
        // The test waits until the entry's state has left "active" and the option has gone from
        // the screen.
        driver.settle { entry()["state"] != "active" && driver.find("end_registration") == null }
        assertEquals("inactive", entry()["state"])
        // an ended entry is not offered for ending again
        assertTrue(driver.tap("more_options"))
        driver.settle { driver.find("all_entries") != null }
        // The entries option is checked for first, so the menu is known to be open when
        // end_registration is found absent.
        assertNull(driver.find("end_registration"))
        // its Registration page says so, without the form
        driver.run("back", "tap add_edit_details", "tap registration")
        driver.settle { driver.find("registration_closed_view") != null }
        assertEquals(driver.screen(), "Registration ended", (driver.find("registration_closed_view") as? TextView)?.text?.toString())
        // No registration switch is offered on an ended entry.
        assertNull(driver.find("registrationSwitch"))
    }

    @Test
    fun theHostOpensTheEntriesAndSeesTheAttendeeWhoRegistered() {
        enterTheRoom(hosting = true) {
            assertEquals(200, call("POST", "/api/v1/rooms/$roomId/registration", ashaToken(),
                "{\"data\":{\"price\":99,\"registrationRequired\":true,\"limitedInventory\":false}}"))
            // The one roomEntry item is the one the order refers to.
            val entry = (store.rooms[roomId]!!["items"] as List<*>).map { it as Map<*, *> }.single { it["type"] == "roomEntry" }
            // maya registers from her device and her payment goes through
            assertEquals(200, call("POST", "/api/v1/order/", hostToken, "{\"itemId\":\"${entry["_id"]}\",\"additionalDetails\":" +
                "{\"userInputs\":[{\"name\":\"Name\",\"value\":\"maya sen\"},{\"name\":\"Email ID\",\"value\":\"maya@example.com\"}]}}"))
            // The order is marked paid in the store directly, with no checkout involved.
            store.orders.values.single()["state"] = "paid"
        }
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_info") != null }
        assertTrue(driver.tap("room_info"))
        driver.settle { driver.find("more_options") != null }
        assertTrue(driver.tap("more_options"))
        driver.settle { driver.find("all_entries") != null }
        // The entries label counts the one paid registration.
        assertEquals("All entries (1)", (driver.find("all_entries") as TextView).text.toString())
        assertTrue(driver.tap("all_entries"))
        // The entries open in a ShowTicketsIntent activity, and the test waits until its table
        // shows the answer.
        driver.settle { driver.activity is ShowTicketsIntent && driver.find("maya@example.com") != null }
        val table = driver.find("registration_table") as TableLayout
        // Row 0 holds the field names and row 1 the answers, each cell read as text.
        assertEquals(listOf(listOf("Name", "Email ID"), listOf("maya sen", "maya@example.com")), (0 until table.childCount).map { r ->
            (table.getChildAt(r) as TableRow).let { row -> (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() } } })
    }

    @Test
    fun theHostSetsUpPaidEntryFromTheRoomInfo() {
        enterTheRoom(hosting = true) {
            // asha has done her KYC (the Streaming tab's job), so her rooms may take payments
            store.users.values.first { it["firstName"] == "asha" }["kycStatus"] = "completed"
        }
        // KYC is set to completed, so the payments page offers the switch and not the KYC prompt.
        driver.back()
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("room_info") != null }
        assertTrue(driver.tap("room_info"))
        driver.settle { driver.find("add_edit_details") != null }
        assertTrue(driver.tap("add_edit_details"))
        driver.settle { driver.find("registration_text") != null }
        assertTrue(driver.tap("registration"))
        driver.settle { driver.find("registrationSwitch") != null }
        assertTrue(driver.tap("registrationSwitch"))
        driver.settle { driver.find("Email") != null }
        // The slot count field stays hidden until slotSwitch is turned on, and the second tap
        // turns it off again.
        assertNull(driver.find("slot_et"))
        driver.run("tap slotSwitch")
        assertEquals("Number of slots", (driver.find("slot_et") as TextView).hint.toString())
        driver.run("tap slotSwitch")
        // The labels on the dark sheet are checked for a light text colour.
        assertReadable("registrationSwitch", "Name", "Email", "slotSwitch")
        assertTrue(driver.tap("Email"))
        assertTrue(driver.tap("done"))
        // This is nullable, so the wait can run before the room has any items list or entry.
        val entry = { (store.rooms[roomId]!!["items"] as List<*>?)?.map { it as Map<*, *> }?.singleOrNull { it["type"] == "roomEntry" } }
        driver.settle { entry() != null && driver.find("add_edit_details") != null }
        assertTrue(driver.tap("add_edit_details"))
        driver.settle { driver.find("payments_text") != null }
        assertTrue(driver.tap("payments"))
        driver.settle { driver.find("paymentSwitch") != null }
        assertTrue(driver.tap("paymentSwitch"))
        driver.settle { driver.find("amount_et") != null }
        assertReadable("paymentSwitch", "Members pay to register", "amount_et", "done")
        // below the minimum price the app refuses with a toast alone
        driver.run("type amount_et 1", "tap done")
        assertTrue(driver.screen(), driver.screen().contains("-- toast \"Price Should be minimum ₹2\""))
        driver.run("type amount_et 99", "tap done")
        driver.settle { (driver.find("entryFeeTV") as TextView?)?.text?.toString() == "₹99" }
        // The saved entry holds the integer price 99 and requires registration.
        assertEquals(99, entry()!!["price"])
        assertEquals(true, entry()!!["registrationRequired"])
        assertEquals("₹99", (driver.find("entryFeeTV") as TextView).text.toString())
    }

    @Test
    fun theHostSetsTheEventTimeAndPrizeOnTheInfoPageAndTheRoomInfoShowsThem() {
        enterTheRoom(hosting = true)
        driver.back()
        driver.run("tap settings", "tap room_info", "tap add_edit_details")
        driver.settle { driver.find("Prize money") != null }
        // The description field's placeholder shows in the screen dump in parentheses.
        assertTrue(driver.screen(), driver.screen().contains("(What is this room about?)"))
        // the date picker's next year (the list takes it once the press has shown), its OK, then the time picker's
        // (this day next year, now)
        val year = Calendar.getInstance()[Calendar.YEAR] + 1
        // Both OK taps are needed: the first closes the date picker and the second the time picker
        // that follows it. The prize of 500 is then saved.
        driver.run("tap Event time", "tap date_picker_header_year", "tap $year", "wait 500", "tap OK", "tap OK", "tap Prize money", "type price_et 500", "tap Save")
        // picked holds the time row as the form shows it, before any save.
        val picked = (driver.find("time_value") as TextView).text.toString().trim()
        assertEquals(driver.screen(), "500", (driver.find("prize_value") as TextView).text.toString())
        driver.run("tap done")
        val details = { store.rooms[roomId]!!["details"] as Map<*, *> }
        // the room info sheet, refreshed, and the Info page, reopened, read the time back (the months' short names)
        val (day, month) = picked.substringBefore(" | ").split(" ")
        val shown = "$day ${month.take(3)} | ${picked.substringAfter(" | ")}"
        driver.settle { details()["prizeMoney"] != null && driver.find(shown) != null }
        // The prize is stored as the number 500.0.
        assertEquals(500.0, details()["prizeMoney"])
        // eventTime must be digits only.
        assertTrue(details().toString(), details()["eventTime"].toString().matches(Regex("\\d+")))
        // eventTime counts seconds, so it is multiplied by 1000 for Calendar's milliseconds.
        val saved = Calendar.getInstance().apply { timeInMillis = details()["eventTime"].toString().toLong() * 1000 }
        assertEquals(year, saved[Calendar.YEAR])
        // The room info sheet shows the same short form.
        assertEquals(driver.screen(), shown, (driver.find("event_time_tv") as TextView?)?.text?.toString())
        driver.run("tap add_edit_details")
        driver.settle { driver.find("time_value") != null }
        // The reopened details page reads the saved time back in the short form.
        assertEquals(shown, (driver.find("time_value") as TextView).text.toString())
    }

    @Test
    fun aHostWithoutKycIsAskedForItOnPaymentsAndIsBackInTheRoomAfterIt() {
        enterTheRoom(hosting = true)
        driver.back()
        // Without KYC, the payments section shows the KYC prompt and no switch.
        driver.run("tap settings", "tap room_info", "tap add_edit_details", "tap payments")
        driver.settle { driver.find("Complete KYC") != null }
        assertReadable("Complete your KYC to take payments for this room", "Complete KYC")
        // The button must have a background drawable, not bare text.
        assertNotNull(driver.find("Complete KYC")!!.background)
        driver.run("tap Complete KYC")
        driver.settle { driver.find("pan_value") != null }
        // the form filled as on the Streaming tab's payments (StreamerProfileTest)
        driver.run("type pan_value ABCDE1234F", "type name_value Asha Rao", "type phone_value 9876543210", "type dob_value 01011990",
            "tap next_button", "type acc_name_value Asha Rao", "type account_value 123456789012", "type account_value_re 123456789012",
            "type value_ifsc HDFC0001234", "tap submit_container")
        // The longer 10 s wait covers the two-step KYC submission.
        driver.settle(10_000) { driver.find("ok_button") != null }
        // Submitting the form marks the user's KYC as completed in the store.
        assertEquals("completed", store.users.values.first { it["firstName"] == "asha" }["kycStatus"])
        driver.run("tap ok_button")
        // After OK, the lobby is back and the KYC form is gone.
        driver.settle { lobby() != null && driver.find("pan_value") == null }
        assertTrue(driver.screen(), lobby() != null && driver.find("pan_value") == null)
    }

    @Test
    fun withDonationsOnAndNoEntryThePaidEntryPageOpensOff() {
        enterTheRoom(hosting = true) {
            store.users.values.first { it["firstName"] == "asha" }["kycStatus"] = "completed"
            assertEquals(200, call("POST", "/api/v1/rooms/$roomId/donations", ashaToken()))
        }
        driver.back()
        // Each navigation step's result is asserted to be null one by one, so a failing step is
        // the one that breaks the test.
        for (line in listOf("tap settings", "tap room_info", "tap add_edit_details", "tap payments")) assertNull(driver.command(line))
        driver.settle { driver.find("paymentSwitch") != null }
        // the stickers (the first at 10) are no entry price
        assertFalse(driver.screen(), (driver.find("paymentSwitch") as Checkable).isChecked)
        // No amount field is shown while the switch is off.
        assertNull(driver.find("amount_et"))
    }

    @Test
    fun aMemberWhoIsNotTheOwnerOrLivesOutsideIndiaIsToldWhyThereIsNoPaidEntry() {
        // asha is a member of maya's room, not its owner, and maya has not done her KYC
        enterTheRoom()
        driver.back()
        driver.run("tap settings", "tap room_info")
        // in India (the phone step's default) she is told the owner's KYC is needed; having chosen Germany there, that payments are coming
        for ((country, note) in listOf("IN" to "The room's owner has to complete KYC before this room can take payments",
                "DE" to "Payments are coming soon to your country")) {
            // The country code is set before each pass, so the payments page reads the new value
            // when it opens.
            Prefs.putString("user_country_name_code", country)
            driver.run("tap add_edit_details", "tap payments")
            driver.settle { driver.find(note) != null }
            assertReadable(note)
            // Neither pass offers the switch or the amount field.
            assertNull(driver.find("paymentSwitch"))
            assertNull(driver.find("amount_et"))
            driver.run("tap done")
            // The test waits for the details page to close before checking that the note has gone
            // with it.
            driver.settle { driver.find("payments") == null }
            assertNull(driver.screen(), driver.find(note))
        }
    }

    @Test
    fun aRequiredNameLeftEmptyIsAskedForAndAnOptionalEmailMayBeLeftEmpty() {
        openTheForm()
        // an empty field spans the form
        val field = driver.find("field_value")!!
        // The empty field is as wide as its parent row.
        assertEquals((field.parent as View).width, field.width)
        assertTrue(driver.tap("proceedToPay"))
        driver.settle()
        // With the required Name empty, Proceed shows a toast and creates no order.
        assertTrue(driver.screen(), driver.screen().contains("-- toast \"Please enter Name\""))
        assertTrue(store.orders.isEmpty())
        assertTrue(driver.type("field_value", "asha rao", 0))
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { store.orders.isNotEmpty() }
        // Both fields are sent in order, and the optional Email ID, left empty, goes as "".
        assertEquals(listOf(mapOf("name" to "Name", "value" to "asha rao"), mapOf("name" to "Email ID", "value" to "")),
            store.orders.values.single()["userInputs"])
    }

    @Test
    fun oneTapOnASelectFieldOpensItsValuesAndThePickedOneIsSent() {
        // There is one required select field with two values.
        openTheForm("{\"values\":[\"Guitar\",\"Drums\"],\"name\":\"Instrument\",\"inputType\":\"select\",\"isRequired\":true,\"index\":0}")
        // ONE tap on the select field opens its values
        assertTrue(driver.tap("field_value"))
        driver.settle { driver.find("Drums") != null }
        assertTrue(driver.screen(), driver.tap("Drums"))
        driver.settle()
        // The picked value shows in the field.
        assertEquals("Drums", (driver.find("field_value") as TextView).text.toString())
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { store.orders.isNotEmpty() }
        // Only the select field's answer is sent.
        assertEquals(listOf(mapOf("name" to "Instrument", "value" to "Drums")), store.orders.values.single()["userInputs"])
    }

    @Test
    fun aFieldOfAnotherInputTypeGetsNoRowAndTheNameIsSentUnderItsOwnName() {
        // The number field comes first at index 0 but gets no row, so the text typed at index 0
        // lands in the Name field.
        openTheForm("{\"values\":[],\"name\":\"Age\",\"inputType\":\"number\",\"isRequired\":false,\"index\":0}," +
            "{\"values\":[],\"name\":\"Name\",\"inputType\":\"text\",\"isRequired\":true,\"index\":1}")
        assertTrue(driver.type("field_value", "asha rao", 0))
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { store.orders.isNotEmpty() }
        // Only Name is sent, and the number field does not appear in userInputs.
        assertEquals(listOf(mapOf("name" to "Name", "value" to "asha rao")), store.orders.values.single()["userInputs"])
    }

    @Test
    fun anAttendeePaysAndTheRoomOpens() {
        openTheForm()
        // the attendee answers the host's form
        assertTrue(driver.type("field_value", "asha rao", 0))
        // Index 1 is the Email ID field.
        assertTrue(driver.type("field_value", "asha@example.com", 1))
        assertTrue(driver.tap("proceedToPay"))
        driver.settle { driver.activity?.javaClass?.name == "com.razorpay.CheckoutActivity" }
        payAtTheCheckout()
        // After payment, one back press leaves the form for the room.
        driver.back()
        // The test waits until the registration view has gone and the member is listed in the
        // audience.
        driver.settle { driver.find("room_registration_view") == null && driver.find("name_audience") != null }
        assertNull(driver.find("room_registration_view"))
        // The audience lists the member by first name.
        assertEquals("asha", (driver.find("name_audience") as TextView).text.toString())
        // and her answers reach the host's entries
        assertEquals(200, call("GET", "/api/v1/rooms/$roomId/registration/responses", hostToken))
        assertEquals(JsonParser.parseString("{\"data\":{\"headers\":[\"Name\",\"Email ID\"],\"values\":[[{\"name\":\"Name\",\"value\":\"asha rao\"}," +
            "{\"name\":\"Email ID\",\"value\":\"asha@example.com\"}]]}}"), JsonParser.parseString(lastBody))
    }

    @Test
    fun theRoomDeletedWhileItsFormIsOpenFailsToLoadAndOffersTryAgain() {
        openTheForm()
        // The room is deleted while its form is still open.
        assertEquals(200, call("DELETE", "/api/v1/rooms/$roomId", hostToken))
        driver.back()
        // Reloading a deleted room offers Try again.
        driver.settle { driver.find("try_again_btn") != null }
        assertEquals(driver.screen(), "Try again", (driver.find("try_again_btn") as TextView).text.toString())
    }

    @Test
    fun aFailedOrdersErrorIsNotShownOnTheNextRoomsForm() {
        openTheForm()
        // maya deletes her room before asha's order, which fails
        assertEquals(200, call("DELETE", "/api/v1/rooms/$roomId", hostToken))
        // After the room is deleted, the order request fails and the app shows a toast.
        driver.run("type field_value 0 asha rao", "tap proceedToPay")
        assertTrue(driver.screen(), driver.screen().contains("-- toast \"Something went wrong, try again later\""))
        // she goes back to the Rooms list, opens maya's free room by its link and taps Register: its form shows no error
        driver.run("back", "back")
        driver.settle { driver.find("roomList") != null }
        // openMic() creates the free room at this point, and the link carries that room's
        // inviteCode.
        driver.run("link https://rooms.app.example/${openMic()["inviteCode"]}")
        driver.settle { driver.find("register") != null }
        driver.run("tap register")
        driver.settle { driver.find("proceedToPay") != null }
        // The new form's screen dump has no "Something went wrong" text.
        assertFalse(driver.screen(), driver.screen().contains("Something went wrong"))
    }

    /** Each named text is light on the sheet's dark background. */
    private fun assertReadable(vararg names: String) = names.forEach {
        // A light text colour has luminance above 0.5, so white (1.0) passes and black (0.0)
        // fails. A view that is missing or is not a TextView also fails.
        assertTrue(driver.screen() + it, (driver.find(it) as TextView?)?.let { v -> Color.luminance(v.currentTextColor) > 0.5f } == true)
    }

    /** maya's room asks its [fields] (by default a Name and, optionally, an Email ID) for its ₹99 entry; asha opens its form. */
    private fun openTheForm(fields: String = "{\"values\":[],\"name\":\"Name\",\"inputType\":\"text\",\"isRequired\":true,\"index\":0}," +
            "{\"values\":[],\"name\":\"Email ID\",\"inputType\":\"text\",\"isRequired\":false,\"index\":1}") {
        // The given field JSON is spliced into the template's fields array, next to the ₹99 price
        // and the registration flag.
        assertEquals(200, call("POST", "/api/v1/rooms/$roomId/registration", hostToken,
            "{\"data\":{\"price\":99,\"registrationRequired\":true,\"limitedInventory\":false,\"registrationTemplate\":{\"fields\":[$fields]}}}"))
        enterLocked()
        // The test waits for both the registration view and the first-visit sheet, then closes the
        // sheet.
        driver.settle { driver.find("room_registration_view") != null && driver.find("done_button") != null }
        assertTrue(driver.tap("done_button"))
        driver.settle()
        // Register opens the form, and Proceed marks it as ready.
        assertTrue(driver.tap("register"))
        driver.settle { driver.find("proceedToPay") != null }
    }

    /** maya makes a free room from her app, Open Mic, whose entry asks a Name; the room as the backend holds it. */
    private fun openMic(): Map<String, Any> {
        // The new room is created in the fixture's club with the host's token.
        assertEquals(200, call("POST", "/api/v1/rooms", hostToken, "{\"data\":{\"name\":\"Open Mic\",\"clubId\":\"$clubId\"}}"))
        // The room is found in the store by its name, and single() requires exactly one match.
        val free = store.rooms.values.single { it["name"] == "Open Mic" }
        // A price of 0 with a required Name field makes the registration free but not open.
        assertEquals(200, call("POST", "/api/v1/rooms/${free["_id"]}/registration", hostToken, "{\"data\":{\"price\":0,\"registrationRequired\":true," +
            "\"registrationTemplate\":{\"fields\":[{\"values\":[],\"name\":\"Name\",\"inputType\":\"text\",\"isRequired\":true,\"index\":0}]}}}"))
        return free
    }

    /** Signs in as asha, who taps maya's room on the Rooms tab (allowing alarms first, as each room's first tap asks). */
    private fun enterLocked() {
        // The app is launched signed in against the fake backend, with the "zaps" flag passed as
        // false.
        driver.launchSignedIn(services.backend, "zaps" to false)
        driver.tapTheRoomAllowingAlarms("Friday Jam")
    }
}
