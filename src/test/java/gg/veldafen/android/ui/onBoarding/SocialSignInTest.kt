package gg.veldafen.android.ui.onBoarding

import android.provider.Settings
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

/** Google/Facebook sign-in from the phone screen's "Log in": the provider's token is synced and MeResponse saved. */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /**
     * From the phone screen's "Log in" to the provider's button: SignInActivity opens the provider's
     * sign-in screen, which the user answers with the start's line [answer] ("google ACCOUNT", "facebook ACCOUNT").
     */
    private fun signIn(button: String, answer: String, until: () -> Boolean = { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }) {
        driver.launchLauncher()
        driver.settle()
        driver.run("tap login_tv", "tap $button", answer)
        // The callback's answer arrives on OkHttp's thread: wait until Home has been started.
        driver.settle(10_000, until)
    }

    /** An onboarded user who signed up by phone and has linked [account] (the phone screen's "Log in" creates no account). */
    private fun linkedUser(account: String): Map<String, Any> {
        val user = backend.store.newUser("asha", "rao", "+91 9000000001")
        user["socialAccount"] = account
        backend.store.clubs.values.filter { it["userId"] == user["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        return user
    }

    @Test
    fun googleSignInSavesTheUserAndOpensHome() {
        val user = linkedUser("google:asha@mail.example")
        signIn("google_sign_in", "google asha@mail.example")
        assertTrue(driver.activity is gg.veldafen.android.ui.home.HomeActivity)
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
        assertEquals("asha", Prefs.getString("first_name", ""))
        assertEquals(user["_id"], Prefs.getString("user_id", ""))
        assertTrue(Prefs.getString("primary_club", "").isNotEmpty())
    }

    @Test
    fun facebookSignInSavesTheUserAndOpensHome() {
        val user = linkedUser("facebook:fb-token-ravi")
        signIn("facebook_sign_in", "facebook fb-token-ravi")
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
    }

    @Test
    fun anAccountNobodyLinkedGetsTheNoAccountDialogAndNoNewUser() {
        val users = backend.store.users.size
        signIn("google_sign_in", "google new@mail.example") { driver.find("otp_error_cta") != null }
        assertTrue(driver.screen(), driver.find("otp_error_cta") != null)
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" !in driver.started)
        assertEquals(users, backend.store.users.size)
    }

    @Test
    fun facebookSignInOfAnAccountWithNoPhoneOrBirthdayOpensOnlyThePhoneStepThenTheBirthday() {
        val user = backend.store.newUser("Asha", "Rao", null)
        user["socialAccount"] = "facebook:fb-token-asha"
        signIn("facebook_sign_in", "facebook fb-token-asha")
        driver.settle(10_000) { driver.activity is UserOnBoardingActivity }
        val afterHome = driver.started.drop(driver.started.indexOf("gg.veldafen.android.ui.home.HomeActivity"))
        assertEquals(1, afterHome.count { it == UserOnBoardingActivity::class.java.name })
        assertTrue(driver.screen(), driver.find("user_phone_number") != null)
        // the number's OTP, checked as the signed-in account: the number becomes the account's, whose birthday is asked next
        driver.run("type user_phone_number 9876500000", "tap continue_button")
        driver.typeOtp(backend.store.sms.last().takeLast(4))
        driver.settle(10_000) { driver.find("date_picker") != null }
        assertTrue(driver.screen(), driver.find("date_picker") != null)
        assertEquals("+919876500000", user["phoneNumber"])
        assertEquals("Asha", backend.store.users[Prefs.getString("access_token", "")]!!["firstName"])
    }
}
