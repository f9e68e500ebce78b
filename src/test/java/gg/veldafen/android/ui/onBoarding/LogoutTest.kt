package gg.veldafen.android.ui.onBoarding

import android.provider.Settings
import android.widget.TextView
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Logging out: the profile's Logout, and onboarding's "log in as a different user" for a stored session (a provider
 * sign-in that still needs a phone number); each ends the session on the server.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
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

    @Test
    fun loggingInAsADifferentUserEndsTheSession() {
        // signed in through a provider, with no phone number yet: Home sends the user back to the phone step
        val user = backend.store.newUser("Asha", "Rao", null)
        backend.store.clubs.values.filter { it["userId"] == user["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        val token = user["accessToken"] as String
        Prefs.putString("access_token", token)
        driver.launchLauncher()
        driver.settle(10_000) { driver.find("login_as_different_user_tv") != null }
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        driver.run("tap login_as_different_user_tv")
        assertFalse(backend.store.users.containsKey(token))
    }

    @Test
    fun logoutFromTheProfileLandsOnceAtPhoneSignUpWithTheNumberAsSent() {
        // an onboarded user past the first run (contacts shared, besties marked) signs in with the phone number
        val user = backend.store.newUser("Asha", "Rao", "+919876543210")
        user["contactList"] = "synced"
        backend.store.clubs.values.filter { it["userId"] == user["_id"] }.forEach { it["birthDate"] = "2000-01-01"; it["markedBesties"] = true }
        driver.signInByPhone(backend.store, "9876543210")
        val token = user["accessToken"] as String
        driver.settle { driver.find("pn_title") != null }
        driver.run("tap continue_button", "allow", "tap navigation_streamer", "tap allow_button", "allow", "tap ivProfile")
        val signUps = driver.started.count { it == UserOnBoardingActivity::class.java.name }

        driver.run("tap btnLogout")
        driver.settle(8000) { driver.activity is UserOnBoardingActivity }
        assertFalse(backend.store.users.containsKey(token))
        assertEquals(signUps + 1, driver.started.count { it == UserOnBoardingActivity::class.java.name })
        assertTrue(driver.screen(), driver.activity is UserOnBoardingActivity)
        // the number typed as a user does is where the OTP goes
        driver.run("type user_phone_number 9876543210", "tap continue_button")
        assertTrue(backend.store.sms.last().startsWith("SMS to +919876543210:"))
    }

    @Test
    fun aNewUserWhoLogsOutAndSignsInAgainByPhoneHasTheStreamingTabLoad() {
        // as the start does: a new user onboards, goes through Home's first-run pages, logs out from the streaming profile
        driver.onboardNewUser(backend.store)
        driver.run("tap maybe_later_tv", "tap start_zapping_button", "tap Done", "tap Turn on notifications", "allow",
            "tap navigation_streamer", "tap allow_button", "allow", "tap ivProfile", "tap btnLogout")
        driver.settle(8000) { driver.activity is UserOnBoardingActivity }
        // the same number again: Home, whose Streaming tab loads with the new session (no 401 sending onboarding over it)
        driver.run("type user_phone_number 9876500000", "tap continue_button")
        driver.typeOtp(backend.store.sms.last().takeLast(4))
        driver.settle(10_000) { driver.activity is HomeActivity && driver.find("maybe_later_tv") != null }
        // the logout cleared this device's first-run state: the contact sync page asks again
        driver.run("tap maybe_later_tv", "tap navigation_streamer")
        driver.settle(10_000) { driver.activity !is HomeActivity || (driver.find("stream_desc") as TextView?)?.text?.isNotEmpty() == true }
        assertTrue(driver.screen(), driver.activity is HomeActivity && driver.find("Join 0 streamers live now") != null)
    }

    @Test
    fun afterALogoutAnotherAccountsGoogleSignInStartsAtThePhoneStep() {
        driver.onboardNewUser(backend.store)
        driver.run("tap maybe_later_tv", "tap start_zapping_button", "tap Done", "tap Turn on notifications", "allow",
            "tap navigation_streamer", "tap allow_button", "allow", "tap ivProfile", "tap btnLogout")
        driver.settle(8000) { driver.activity is UserOnBoardingActivity }
        // another account, signed in through Google and with no phone number yet, gets the phone step, not the last user's name
        backend.store.newUser("Ravi", "Das", null)["socialAccount"] = "google:ravi@mail.example"
        val homes = driver.started.count { it == HomeActivity::class.java.name }
        driver.run("tap login_tv", "tap google_sign_in", "google ravi@mail.example")
        driver.settle(10_000) { driver.started.count { it == HomeActivity::class.java.name } > homes && driver.activity is UserOnBoardingActivity }
        assertTrue(driver.screen(), driver.find("user_phone_number") != null && driver.find("enter_username_et") == null)
    }
}
