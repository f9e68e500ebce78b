/*
 * Each test starts a stub Backend, points the app at it and sets the device's ANDROID_ID, then
 * walks the launcher's phone step with the NewUser helpers. Results are read from the backend's
 * SMS log, from Prefs, and from Driver.started, which holds the names of activities launched
 * during the run. An OTP is never hard-coded: it is always taken from the last SMS the backend
 * recorded.
 */
package gg.veldafen.android.ui.onBoarding

import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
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

    /**
     * The code is the last four characters of the most recent SMS, so call this only after the
     * step that sends one.
     */
    private fun lastOtp(): String = backend.store.sms.last().takeLast(4)

    @Test
    fun wrongOtpShowsTheErrorThenTheRightOneSignsIn() {
        val user = backend.store.newUser("Asha", "Rao", "+919876543210")
        driver.toOtp("9876543210")
        assertTrue(backend.store.sms.last().startsWith("SMS to +919876543210"))
        val otp = lastOtp()

        // A code sure to differ from the real one: 4321 when the real code is 1234, otherwise
        // 1234.
        driver.typeOtp(if (otp == "1234") "4321" else "1234")
        assertEquals(View.VISIBLE, driver.find("incorrect_otp_tv")?.visibility)

        driver.typeOtp(otp)
        // Signing in stores the backend user's own access token in Prefs.
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }

    @Test
    fun theOtpSmsIsReadAndSignsIn() {
        val user = backend.store.newUser("Asha", "Rao", "+919876543210")
        driver.toOtp("9876543210")
        // Play services hands the app the SMS it matched: SmsRetriever's broadcast, under its send permission
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(RuntimeEnvironment.getApplication().packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, backend.store.sms.last().substringAfter(": "))
        // The extra carries only the text after the SMS log line's ": ", which is the body the app
        // must read the code from.
        RuntimeEnvironment.getApplication().sendBroadcast(sms, SmsRetriever.SEND_PERMISSION)
        // The broadcast is handled later on the main thread, so the test waits for Home to start
        // before checking the token.
        driver.settle { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }

    @Test
    fun resendSendsANewOtpThatSignsIn() {
        backend.store.newUser("Ravi", "Das", "+919812345678")
        driver.toOtp("9812345678")
        // Counted before the resend, so exactly one new SMS must follow it.
        val sent = backend.store.sms.size
        // send again once its countdown has run out
        driver.run("wait 30000", "tap resend_otp")
        assertEquals(sent + 1, backend.store.sms.size)

        driver.typeOtp(lastOtp())
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }

    @Test
    fun aResendThatFailsCanBeSentAgain() {
        backend.store.newUser("Ravi", "Das", "+919812345678")
        driver.toOtp("9812345678")
        // the countdown runs out, then the phone is offline when resend is tapped
        driver.run("wait 30000")
        // With no active network the resend request fails; the button is then expected to come
        // back enabled for another try.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        driver.run("tap resend_otp")
        driver.settle { driver.find("resend_otp")?.isEnabled == true }
        assertTrue(driver.screen(), driver.find("resend_otp")!!.isEnabled)
    }

    @Test
    fun aNumberCutDownAfterAValidOneCannotContinue() {
        driver.launchLauncher()
        driver.settle()
        // A valid ten-digit number is replaced by two digits, which must disable Continue again.
        driver.run("type user_phone_number 9876543210", "type user_phone_number 98")
        assertTrue(driver.screen(), driver.screen().contains("#continue_button \"Continue\" disabled"))
        // Tapped anyway; the empty SMS log then shows that no OTP was requested.
        driver.tap("continue_button")
        driver.settle()
        assertTrue(backend.store.sms.isEmpty())
    }

    @Test
    fun theBackKeyOnTheOtpStepReturnsToThePhoneStep() {
        driver.toOtp("9876543210")
        driver.run("back")
        driver.settle { driver.find("continue_button") != null }
        // Back from the OTP step shows the phone step again: its Continue button is present and
        // the first OTP field is gone.
        assertTrue(driver.screen(), driver.find("continue_button") != null && driver.find("opt_1") == null)
    }

    @Test
    fun countryPickerSetsTheCodeTheOtpGoesTo() {
        driver.launchLauncher()
        driver.settle()
        driver.run("tap country_code_container", "tap Indonesia")
        // The label shows "+ 62" with a space, while the number the SMS goes to joins code and
        // digits without one.
        assertEquals("+ 62", (driver.find("country_code_tv") as android.widget.TextView).text.toString())
        driver.run("type user_phone_number 81234567890", "tap continue_button")
        assertTrue(backend.store.sms.last().startsWith("SMS to +6281234567890"))
        // the chosen country is kept: payments read it, and the phone step opens on it again
        assertEquals("ID", com.pixplicity.easyprefs.library.Prefs.getString("user_country_name_code", ""))
    }

    @Test
    fun newUserAddsAnInstituteTheSearchDoesNotFind() {
        driver.toInstituteSearch(backend.store)
        // The search finds no Hill Academy, so the add-institute row is tapped instead and the
        // name is submitted as typed.
        driver.run("type searchTextView Hill Academy", "enter searchTextView", "tap addSchoolContainer")
        driver.settle { driver.find("add_institute_button") != null }
        driver.run("tap add_institute_button")
        driver.settle(10_000) { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }

        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        // The backend user, found by the token now in Prefs, carries the typed institute name.
        assertEquals("Hill Academy", backend.store.users[Prefs.getString("access_token", "")]!!["institute"])
    }
}
