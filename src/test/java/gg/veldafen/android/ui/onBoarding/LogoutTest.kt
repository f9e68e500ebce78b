package gg.veldafen.android.ui.onBoarding

import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Onboarding with a stored session (a provider sign-in that still needs a phone number) offers "log in as a different user", which logs the session out. */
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
        assertTrue(driver.tap("login_as_different_user_tv"))
        driver.settle()
        assertFalse(backend.store.users.containsKey(token))
    }
}
