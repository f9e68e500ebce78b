package gg.veldafen.android.ui.onBoarding

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.auth.helper.activity.SignInActivity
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
     * From the phone screen's "Log in" to the provider's button: the app starts its SignInActivity
     * (request 1212), whose provider SDK can't run here; the test hands back what it returns.
     */
    private fun signIn(button: String, type: String, token: String) {
        driver.launchLauncher()
        driver.settle()
        assertTrue(driver.tap("login_tv"))
        driver.settle()
        assertTrue(driver.tap(button))
        driver.settle()
        val onboarding = driver.activity as UserOnBoardingActivity
        val request = shadowOf(onboarding).nextStartedActivityForResult
        assertEquals(SignInActivity::class.java.name, request.intent.component?.className)
        assertEquals(1212, request.requestCode)
        shadowOf(onboarding).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("access_token", token).putExtra("type", type))
        // The callback's answer arrives on OkHttp's thread: wait until Home has been started.
        driver.settle(10_000) { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }
    }

    @Test
    fun googleSignInSavesTheUserAndOpensHome() {
        signIn("google_sign_in", "google_sign_in", "asha@mail.example")
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        val user = backend.store.users[Prefs.getString("access_token", "")]!!
        assertEquals("google:asha@mail.example", user["socialAccount"])
        assertEquals("asha", Prefs.getString("first_name", ""))
        assertEquals(user["_id"], Prefs.getString("user_id", ""))
        assertTrue(Prefs.getString("primary_club", "").isNotEmpty())
    }

    @Test
    fun facebookSignInSavesTheUserAndOpensHome() {
        signIn("facebook_sign_in", "fb_sign_in", "fb-token-ravi")
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        assertEquals("facebook:fb-token-ravi", backend.store.users[Prefs.getString("access_token", "")]!!["socialAccount"])
    }
}
