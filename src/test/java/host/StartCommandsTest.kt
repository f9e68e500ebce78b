package host

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import gg.veldafen.android.ui.onBoarding.picture
import gg.veldafen.android.ui.onBoarding.signInByPhone
import gg.veldafen.android.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import services.Services
import java.io.File
import java.util.Calendar

/** The start's own commands, as a user types them: a new user from the launcher to Home (onboarding's job). */
@RunWith(RobolectricTestRunner::class)
class StartCommandsTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()

    @After
    fun stop() = driver.close()

    private fun run(vararg lines: String) = lines.forEach { assertNull(it + "\n" + driver.screen(), driver.command(it)) }

    @Test
    fun aNewUserIsOnboardedToHomeWithTheStartsCommands() {
        val store = services.backend.store
        driver.launchLauncher()
        driver.settle()
        // Continue is off until a number is typed: the finger's touch does nothing
        run("tap continue_button")
        assertTrue(store.sms.isEmpty())
        run("type user_phone_number 9876500000", "tap continue_button")
        store.sms.last().takeLast(4).forEachIndexed { i, digit -> run("type opt_${i + 1} $digit") }
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "me.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // the photo access refused once, the next tap on the picture says why; its OK asks again, and once allowed the picker opens
        run("type enter_username_et Meera Nair", "tap continue_button", "tap select_picture_container", "back", "tap select_picture_container")
        assertTrue(driver.screen(), driver.screen().contains("Require Read External Storage permission"))
        run("tap button1", "allow", "pick $picture", "tap continue_button", "tap continue_button", "type searchTextView City", "enter searchTextView", "tap City College",
            "tap continue_button")
        driver.settle(10_000) { driver.activity is HomeActivity }
        assertTrue(driver.screen(), driver.activity is HomeActivity)
        val user = store.users.values.single { it["firstName"] == "Meera" }
        assertEquals("City College", user["institute"])
        // the uploaded photo is the one onboarding sends, and the handle is made from the name given
        assertTrue((user["profilePicUrl"] as String).contains("/uploads/profilePic-"))
        assertTrue(store.clubs.values.single { it["userId"] == user["_id"] }["username"].toString().startsWith("meera_nair_"))
        // her picture is her profile's: past Home's first-run pages, the Rooms tab's profile icon (its coachmark closed)
        // opens her page, whose picture opens on the profile picture page
        run("tap maybe_later_tv", "tap start_zapping_button", "tap Done", "tap Turn on notifications", "allow", "tap navigation_room")
        driver.settle { driver.find("Your clubs are here") != null }
        run("back", "tap ivProfile")
        driver.settle { driver.find("clubImage") != null }
        run("tap clubImage")
        driver.settle(10_000) { (driver.find("profile_icon") as? ImageView)?.drawable != null }
        assertNotNull(driver.screen(), (driver.find("profile_icon") as ImageView).drawable)
    }

    @Test
    fun aTextThatTheFieldRefusesLeavesItAsItIsAndTheStartGoesOn() {
        driver.signInByPhone(services.backend.store, "9876500000")
        run("type enter_username_et Meera Nair", "tap continue_button", "tap select_picture_container", "allow", "pick ${picture()}", "tap continue_button")
        val year = { (driver.find("numberpicker_input", 2) as TextView).text.toString() }
        val before = year()
        // the birth year's field takes no year past the limit (13 years ago)
        run("type numberpicker_input 2 ${Calendar.getInstance()[Calendar.YEAR] - 12}")
        assertEquals(before, year())
        run("tap continue_button")
        assertNotNull(driver.screen(), driver.find("searchTextView"))
    }
}
