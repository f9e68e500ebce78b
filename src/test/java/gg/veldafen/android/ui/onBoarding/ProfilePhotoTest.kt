package gg.veldafen.android.ui.onBoarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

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
        driver.launchLauncher()
        driver.settle()
        assertTrue(driver.type("user_phone_number", "9876500001"))
        assertTrue(driver.tap("continue_button"))
        driver.settle()
        backend.store.sms.last().takeLast(4).forEachIndexed { i, d -> assertTrue(driver.type("opt_${i + 1}", d.toString())) }
        driver.settle()
        assertTrue(driver.type("enter_username_et", "Meera Nair"))
        assertTrue(driver.tap("continue_button"))
        driver.settle()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        assertTrue(driver.tap("select_picture_container"))
        driver.settle()
        val activity = driver.activity!!
        // an empty picture: the server gives no upload URL for it
        val picture = File(activity.cacheDir, "empty.png").apply { writeBytes(ByteArray(0)) }
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        driver.settle(4000) { driver.find("progress_bar_continer") == null }

        assertNull(driver.find("progress_bar_continer"))
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.something_went_wrong)))
        assertTrue(backend.store.uploads.isEmpty())
    }
}
