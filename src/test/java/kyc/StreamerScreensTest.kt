package kyc

import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import elverel.ElveRelViewModel
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.stub.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The streamer's KYC form and game picker options, through their screen and view model to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StreamerScreensTest {
    private lateinit var backend: Backend
    private lateinit var user: Map<String, Any?>
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-streamer")
        user = backend.store.newUser("Asha", "Rao", "9876543210")
        Prefs.putString("access_token", user["accessToken"] as String)
    }

    @After
    fun stop() = backend.stop()

    private fun <T> settle(until: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (until() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return until() ?: error("nothing arrived in 10 s")
    }

    @Test
    fun kycFormChecksEachStepThenSendsTheDetails() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_Turnip)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, KYCRegistrationFragment()).commitNow()
        val view = activity.findViewById<View>(android.R.id.content)
        fun type(id: Int, text: String) = view.findViewById<TextInputEditText>(id).setText(text)

        type(R.id.pan_value, "ABCD12345F")
        view.findViewById<View>(R.id.next_button).performClick()
        assertNotNull(view.findViewById<TextInputEditText>(R.id.pan_value).error)
        assertTrue(view.findViewById<View>(R.id.step_1).isSelected)

        type(R.id.pan_value, "ABCDE1234F")
        type(R.id.name_value, "Asha Rao")
        type(R.id.phone_value, "9876543210")
        type(R.id.dob_value, "01011990")
        assertEquals("01/01/1990", view.findViewById<TextInputEditText>(R.id.dob_value).text.toString())
        view.findViewById<View>(R.id.next_button).performClick()
        assertTrue(view.findViewById<View>(R.id.step2).isSelected)

        type(R.id.acc_name_value, "Asha Rao")
        type(R.id.account_value, "123456789012")
        type(R.id.account_value_re, "123456789013")
        type(R.id.value_ifsc, "HDFC0001234")
        view.findViewById<View>(R.id.submit_container).performClick()
        assertNotNull(view.findViewById<TextInputEditText>(R.id.account_value_re).error)
        assertNull(user["kycStatus"])

        type(R.id.account_value_re, "123456789012")
        view.findViewById<View>(R.id.submit_container).performClick()
        settle { user["kycStatus"] }
        assertEquals("ABCDE1234F", (user["kycDetails"] as Map<*, *>)["pan"])
    }

    @Test
    fun gamePickerLoadsTheServersGamesMoodsAndLanguages() {
        val vm = ElveRelViewModel(app)
        val options = settle { vm.elveRelOptions.value }.data
        assertTrue(options.games.isNotEmpty())
        assertTrue(options.games.all { !it.packageName.isNullOrEmpty() })
        assertTrue(options.moods.isNotEmpty() && options.teamOptions.isNotEmpty())
        assertEquals(options.languages.size, options.languages_with_locale.size)
    }
}
