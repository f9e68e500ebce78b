/*
 * A single test signs a new number in by phone, fills in the name, and at the photo step picks a
 * zero-byte PNG written by picture(empty = true). It then checks four things: the progress overlay
 * is gone, the something_went_wrong toast was shown, nothing was uploaded, and Continue stays
 * disabled.
 */
package gg.veldafen.android.ui.onBoarding

import android.provider.Settings
import gg.veldafen.android.R
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The photo step of a new user's onboarding, from the launcher, when the server refuses the upload. */
@RunWith(RobolectricTestRunner::class)
class ProfilePhotoTest {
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
    fun aPictureTheServerRefusesShowsTheErrorAndFreesTheScreen() {
        driver.signInByPhone(backend.store, "9876500001")
        // an empty picture: the server gives no upload URL for it
        driver.run("type enter_username_et Meera Nair", "tap continue_button", "tap select_picture_container", "allow",
            "pick ${picture("empty.png", empty = true)}")
        // Waits, with a limit of 4000, for the progress container to leave the view tree.
        driver.settle(4000) { driver.find("progress_bar_continer") == null }

        assertNull(driver.find("progress_bar_continer"))
        // Compared against the app's own string resource, so the check follows its wording.
        assertTrue(ShadowToast.showedToast(driver.activity!!.getString(R.string.something_went_wrong)))
        assertTrue(backend.store.uploads.isEmpty())
        assertTrue(driver.screen(), driver.screen().contains("#continue_button \"Continue\" disabled"))
    }
}
