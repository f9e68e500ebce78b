/*
 * Launches the launcher activity through the host Driver against a fresh stub backend and checks
 * where the splash sends the user. With no access_token in Prefs, the splash shows the app name,
 * and onboarding then opens with its nav host on phone-number sign-up. With a stored token,
 * HomeActivity must appear among the started activities.
 */
package gg.veldafen.android

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import gg.veldafen.android.ui.splashscreen.SplashScreenActivity
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the launcher's splash routes a signed-out user to phone sign-up and a signed-in one home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    @Test
    fun signedOutLaunchShowsSplashThenPhoneNumberScreen() {
        val splash = driver.launchLauncher()
        // The launcher's own activity is the splash, and it is checked before the driver settles.
        assertTrue(splash is SplashScreenActivity)
        assertTrue(driver.screen().contains(splash.getString(R.string.app_name)))
        driver.settle()
        // After settling, the current activity must be onboarding, and its nav host's current
        // destination names the step on screen.
        val onboarding = driver.activity as UserOnBoardingActivity
        val host = (onboarding as FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.onboarding_nav_host_container) as NavHostFragment
        assertEquals(R.id.phoneNumberSignupFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun signedInLaunchGoesHome() {
        // Stored before launchLauncher, so the token is already present when the splash starts.
        Prefs.putString("access_token", "token-of-a-signed-in-user")
        driver.launchLauncher()
        driver.settle()
        // Checked by class name in driver.started, so HomeActivity does not have to be the current
        // activity.
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
    }
}
