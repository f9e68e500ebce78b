package gg.veldafen.streamer

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.onboardNewUser
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The streamer's profile from the Streaming tab: who is signed in, log out, KYC from the payments tab, earnings. */
@RunWith(RobolectricTestRunner::class)
class StreamerProfileTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /** Launcher -> Home -> the Streaming tab -> the profile button; returns the signed-in user. */
    private fun openProfile(setUp: (MutableMap<String, Any>) -> Unit = {}): MutableMap<String, Any> {
        @Suppress("UNCHECKED_CAST")
        val user = driver.openStreamingTab(backend) as MutableMap<String, Any>
        setUp(user)
        assertTrue(driver.tap("ivProfile"))
        driver.settle(10_000) { driver.find("btnLogout") != null }
        return user
    }

    @Test
    fun theProfileShowsTheStreamerAndLogoutEndsTheirSession() {
        val user = openProfile()
        val token = user["accessToken"]
        driver.settle { (driver.find("tvUserName") as TextView).text.isNotEmpty() }
        assertEquals("asha rao", (driver.find("tvUserName") as TextView).text.toString().lowercase())

        assertTrue(driver.tap("btnLogout"))
        driver.settle(10_000) { user["accessToken"] != token }
        assertNotEquals(token, user["accessToken"])
    }

    @Test
    fun anEditedNameIsSavedOnLeavingTheEditScreen() {
        val user = openProfile()
        assertTrue(driver.tap("tvEditName"))
        driver.settle { driver.find("ivProfilePic") != null && driver.find("btnLogout") == null }
        // the page says what it is, its emptied name field what it takes; its back arrow, which saves, shows
        driver.type("tvUserName", "")
        assertTrue(driver.screen(), driver.find("Edit profile") != null && "\"(Your name)\"" in driver.screen())
        assertNotNull((driver.find("ivBack") as ImageView).drawable)
        driver.type("tvUserName", "Asha Kumari Rao")
        assertTrue(driver.tap("ivBack"))
        driver.settle(10_000) { user["lastName"] == "Rao" && driver.find("btnLogout") != null }
        assertEquals("Asha Kumari", user["firstName"])
        assertEquals("Asha Kumari Rao", com.pixplicity.easyprefs.library.Prefs.getString("user_name", ""))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's text is measured, so the error's popup is as wide as its text
    fun kycFromThePaymentsTabIsCheckedThenMarksTheStreamer() {
        val user = openProfile()
        // the tab's page slides into sight while its time passes
        assertEquals(null, driver.command("tap payment_info"))
        assertEquals(null, driver.command("wait 500"))
        assertTrue(driver.tap("launch_kyc"))
        driver.settle { driver.find("pan_value") != null }
        // a PAN that is not five letters, four digits and a letter is refused on the spot
        driver.type("pan_value", "ABCD12345F")
        driver.tap("next_button")
        driver.settle()
        assertEquals("Invalid PAN", (driver.find("pan_value") as TextView).error?.toString())
        driver.type("pan_value", "ABCDE1234F")
        driver.type("name_value", "Asha Rao")
        driver.type("phone_value", "9876543210")
        driver.type("dob_value", "01011990")
        driver.tap("next_button")
        driver.settle { driver.find("acc_name_value") != null }
        driver.type("acc_name_value", "Asha Rao")
        driver.type("account_value", "123456789012")
        driver.type("account_value_re", "123456789012")
        // a short IFSC is refused; the right one, typed, takes the error away, and Submit submits
        driver.type("value_ifsc", "HDFC000123")
        driver.tap("submit_container")
        driver.settle()
        assertEquals("IFSC must have 11 characters", (driver.find("value_ifsc") as TextView).error?.toString())
        driver.type("value_ifsc", "HDFC0001234")
        driver.tap("submit_container")
        driver.settle(10_000) { driver.find("ok_button") != null }
        assertEquals("completed", user["kycStatus"])
        assertEquals("ABCDE1234F", (user["kycDetails"] as Map<*, *>)["pan"])
        // the form is covered by a page that says so
        assertNotNull(driver.find("success_view")!!.background)
        assertTrue(driver.screen(), driver.find("Your KYC details have been submitted") != null)
        // the form's OK leads back to the payments tab, which now offers the earnings
        driver.run("tap ok_button", "tap payment_info", "wait 500")
        driver.settle(10_000) { driver.find("earning_amount") != null }
        assertTrue(driver.screen(), driver.find("earning_amount") != null && driver.find("launch_kyc") == null)
        // and the details page, which shows what was submitted
        driver.run("tap View KYC details")
        driver.settle { (driver.find("value_pan") as? TextView)?.text?.isNotEmpty() == true }
        assertEquals(listOf("ABCDE1234F", "Asha Rao", "9876543210", "01/01/1990", "123456789012", "HDFC0001234"),
            listOf("value_pan", "value_name", "value_phone", "value_dob", "value_bank", "value_ifsc").map { (driver.find(it) as TextView).text.toString() })
    }

    @Test
    fun kycOpensForANewUserWhoWentThroughHomesFirstRunPages() {
        // the first-run pages: contacts later, no one to follow, no besties, notifications turned on
        driver.onboardNewUser(backend.store)
        driver.run("tap maybe_later_tv", "tap start_zapping_button", "tap Done", "tap Turn on notifications", "allow",
            "tap navigation_streamer", "tap allow_button", "allow", "tap ivProfile", "tap payment_info", "wait 500", "tap launch_kyc")
        driver.settle { driver.find("pan_value") != null }
        assertTrue(driver.screen(), driver.find("pan_value") != null)
    }

    @Test
    fun aVerifiedStreamerSeesTheirEarningsOnThePaymentsTab() {
        openProfile {
            it["kycStatus"] = "completed"
            it["payments"] = listOf(
                mapOf("kind" to "roomEntry", "amount" to 100, "settled" to true),
                mapOf("kind" to "donation", "amount" to 50.5, "settled" to false),
            )
        }
        driver.run("tap payment_info", "wait 500")
        driver.settle(10_000) { (driver.find("earning_amount") as? TextView)?.text?.isNotEmpty() == true }
        // each figure follows its word; the break-up shows the total's parts on a tap
        assertFigure("Total earnings", "earning_amount", "150")
        assertEquals(".5", (driver.find("earning_amount_decimal") as TextView).text.toString())
        assertFigure("Settled", "settlement_amount", "100.0")
        assertEquals(null, driver.find("paid_event_price_tv"))
        driver.run("tap Earnings break-up")
        assertFigure("Room entries", "paid_event_price_tv", "100.0")
        assertFigure("Donations", "donation_price_tv", "50.5")
    }

    @Test
    fun aStreamerWhoChoseAnotherCountryIsToldPaymentsAreComingThere() {
        // she chose Germany at the phone step, which keeps its region code
        openProfile { com.pixplicity.easyprefs.library.Prefs.putString("user_country_name_code", "DE") }
        // the tab shows its word
        assertTrue(driver.screen(), (driver.find("Payments") as? TextView)?.isShown == true)
        driver.run("tap Payments", "wait 500")
        assertTrue(driver.screen(), driver.find("Payments are coming soon to your country")?.isShown == true && driver.find("launch_kyc") == null)
    }

    /** The screen shows the figure [id] as [value] right after its [word]. */
    private fun assertFigure(word: String, id: String, value: String) =
        assertTrue(driver.screen(), Regex("\"$word\"\n\\w+ #$id \"${Regex.escape(value)}\"\n").containsMatchIn(driver.screen()))

    @Test
    fun deletingTheProfileRemovesItOnTheServerAndSignsOut() {
        val user = openProfile()
        val token = user["accessToken"]
        val profileId = backend.store.clubs.values.single { it["userId"] == user["_id"] && it["type"] == "Profile" }["_id"]
        assertTrue(driver.tap("tvDeleteAccount"))
        driver.settle { driver.find("btnDeleteProfile") != null }
        assertTrue(driver.tap("btnDeleteProfile"))
        driver.settle(10_000) { user["accessToken"] != token }
        assertTrue(profileId !in backend.store.clubs)
        assertNotEquals(token, user["accessToken"])
    }

    @Test
    fun theFaqOpensAndThePolicyLinksGoToTheirPages() {
        openProfile()
        assertTrue(driver.tap("tvFAQ"))
        driver.settle { driver.find("btnLogout") == null }
        // the FAQ's title and questions, an answer's figures, its back arrow
        assertTrue(driver.screen(), listOf("Streaming FAQ", "How do I set up a stream?", "Which quality should I pick?", "What is the stream delay?",
            "How do I go live?", "Can I record instead of streaming?", "1080p 4 Mbps").all { driver.find(it) != null })
        assertNotNull((driver.find("ivBack") as ImageView).drawable)
        assertTrue(driver.tap("ivBack"))
        driver.settle { driver.find("btnLogout") != null }
        for ((link, url) in listOf("tvPrivacy" to "https://streamhub.example/privacy/",
                "tvTermsConditions" to "https://streamhub.example/terms/", "tvConnectToDiscord" to "https://discord.example/invite")) {
            assertTrue(driver.tap(link))
            driver.settle()
            val opened = driver.outside.last()
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }
    }
}
