package gg.veldafen.android.ui.onBoarding

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.view.View
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Phone sign-in from the launcher: the number, the OTP the server sends, a wrong one, a resent one; a new user's onboarding. */
@RunWith(RobolectricTestRunner::class)
class PhoneOtpTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        // A device has an id; the request headers carry it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /** Launches signed out, types the number (India by default) and continues to the OTP screen. */
    private fun toOtpScreen(number: String) {
        driver.launchLauncher()
        driver.settle()
        assertTrue(driver.type("user_phone_number", number))
        assertTrue(driver.tap("continue_button"))
        driver.settle()
    }

    private fun lastOtp(): String = backend.store.sms.last().takeLast(4)

    /** Types the OTP a digit a field, as a user does. */
    private fun typeOtp(otp: String) {
        otp.forEachIndexed { i, d -> assertTrue(driver.type("opt_${i + 1}", d.toString())) }
        driver.settle()
    }

    @Test
    fun wrongOtpShowsTheErrorThenTheRightOneSignsIn() {
        val user = backend.store.newUser("Asha", "Rao", "+919876543210")
        toOtpScreen("9876543210")
        assertTrue(backend.store.sms.last().startsWith("SMS to +919876543210"))
        val otp = lastOtp()

        typeOtp(if (otp == "1234") "4321" else "1234")
        assertEquals(View.VISIBLE, driver.find("incorrect_otp_tv")?.visibility)

        typeOtp(otp)
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }

    @Test
    fun theOtpSmsIsReadAndSignsIn() {
        val user = backend.store.newUser("Asha", "Rao", "+919876543210")
        toOtpScreen("9876543210")
        // Play services hands the app the SMS it matched: SmsRetriever's broadcast, under its send permission
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(RuntimeEnvironment.getApplication().packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, backend.store.sms.last().substringAfter(": "))
        RuntimeEnvironment.getApplication().sendBroadcast(sms, SmsRetriever.SEND_PERMISSION)
        driver.settle { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }

    @Test
    fun resendSendsANewOtpThatSignsIn() {
        backend.store.newUser("Ravi", "Das", "+919812345678")
        toOtpScreen("9812345678")
        val sent = backend.store.sms.size
        assertTrue(driver.tap("resend_otp"))
        driver.settle()
        assertEquals(sent + 1, backend.store.sms.size)

        typeOtp(lastOtp())
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }

    @Test
    fun countryPickerSetsTheCodeTheOtpGoesTo() {
        driver.launchLauncher()
        driver.settle()
        assertTrue(driver.tap("country_code_container"))
        driver.settle()
        assertTrue(driver.tap("Indonesia"))
        driver.settle()
        assertEquals("+ 62", (driver.find("country_code_tv") as android.widget.TextView).text.toString())
        assertTrue(driver.type("user_phone_number", "81234567890"))
        assertTrue(driver.tap("continue_button"))
        driver.settle()
        assertTrue(backend.store.sms.last().startsWith("SMS to +6281234567890"))
    }

    /** A new user's steps from the number to the institute search: name, photo (from the system's picker), birthday. */
    private fun toInstituteScreen() {
        toOtpScreen("9876500000")
        typeOtp(lastOtp())
        assertTrue(driver.type("enter_username_et", "Meera Nair"))
        assertTrue(driver.tap("continue_button"))
        driver.settle()

        // the photo: the system's picker answers with a picture on the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        assertTrue(driver.tap("select_picture_container"))
        driver.settle()
        val activity = driver.activity!!
        val picture = File(activity.cacheDir, "me.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        driver.settle()
        assertTrue(driver.tap("continue_button"))
        driver.settle()

        assertTrue(driver.find("date_picker") != null)
        assertTrue(driver.tap("continue_button"))
        driver.settle()
    }

    @Test
    fun newUserGivesNamePhotoBirthdayAndInstituteThenLandsHome() {
        toInstituteScreen()
        assertTrue(driver.type("searchTextView", "City"))
        (driver.find("searchTextView") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        driver.settle()
        assertTrue(driver.tap("City College"))
        driver.settle()
        assertTrue(driver.tap("continue_button"))
        driver.settle(10_000) { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }

        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        val user = backend.store.users[Prefs.getString("access_token", "")]!!
        assertEquals("Meera", user["firstName"])
        assertEquals("City College", user["institute"])
        assertTrue((user["profilePicUrl"] as String).contains("/uploads/profilePic-"))
        assertTrue(backend.store.uploads.any { it.startsWith("profilePic-") })
    }

    @Test
    fun newUserAddsAnInstituteTheSearchDoesNotFind() {
        toInstituteScreen()
        assertTrue(driver.type("searchTextView", "Hill Academy"))
        (driver.find("searchTextView") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        driver.settle()
        assertTrue(driver.screen(), driver.tap("addSchoolContainer"))
        driver.settle { driver.find("add_institute_button") != null }
        assertTrue(driver.screen(), driver.tap("add_institute_button"))
        driver.settle(10_000) { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }

        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        assertEquals("Hill Academy", backend.store.users[Prefs.getString("access_token", "")]!!["institute"])
    }
}
