package gg.veldafen.android.ui.onBoarding

import android.app.Activity
import android.content.Intent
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
import org.robolectric.Shadows.shadowOf

/** Google/Facebook sign-in on the onboarding screen: the provider's token is synced and MeResponse saved. */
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

    /** What SignInActivity hands back (request 1212) after the provider signed the user in. */
    private fun signInResult(type: String, token: String) {
        driver.launchLauncher()
        driver.settle()
        val onboarding = driver.activity as UserOnBoardingActivity
        val data = Intent().putExtra("access_token", token).putExtra("type", type)
        // SignInActivity's part: an intent that nothing here starts, so only the app's own starts count
        val started = Intent("gg.veldafen.test.SIGN_IN")
        driver.lastStarted = null
        onboarding.startActivityForResult(started, 1212)
        shadowOf(onboarding).receiveResult(started, Activity.RESULT_OK, data)
        // The callback's answer arrives on OkHttp's thread: wait until the screen has moved on.
        driver.settle(10_000) { driver.lastStarted != null }
    }

    @Test
    fun googleSignInSavesTheUserAndOpensHome() {
        signInResult("google_sign_in", "asha@mail.example")
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        val user = backend.store.users[Prefs.getString("access_token", "")]!!
        assertEquals("google:asha@mail.example", user["socialAccount"])
        assertEquals("asha", Prefs.getString("first_name", ""))
        assertEquals(user["_id"], Prefs.getString("user_id", ""))
        assertTrue(Prefs.getString("primary_club", "").isNotEmpty())
    }

    @Test
    fun facebookSignInSavesTheUserAndOpensHome() {
        signInResult("fb_sign_in", "fb-token-ravi")
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        assertEquals("facebook:fb-token-ravi", backend.store.users[Prefs.getString("access_token", "")]!!["socialAccount"])
    }
}
