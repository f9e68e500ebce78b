package kyc

import android.os.Looper
import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import streamoptions.StreamOptionsViewModel
import gg.veldafen.stub.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The game picker's options, through its view model to the backend stand-in (the KYC form runs from the start in StreamerProfileTest). */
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

    /**
     * Runs the main looper every 20 ms for up to 10 s until the value is non-null, and throws if
     * it never is.
     */
    private fun <T> settle(until: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (until() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return until() ?: error("nothing arrived in 10 s")
    }

    @Test
    fun gamePickerLoadsTheServersGamesMoodsAndLanguages() {
        val vm = StreamOptionsViewModel(app)
        // Nothing here asks the view model to load, so the test expects it to start fetching when
        // it is built.
        val options = settle { vm.streamOptions.value }.data
        assertTrue(options.games.isNotEmpty())
        assertTrue(options.games.all { !it.packageName.isNullOrEmpty() })
        assertTrue(options.moods.isNotEmpty() && options.teamOptions.isNotEmpty())
        // Each language must have a matching entry with its locale, so the two lists must be the
        // same length.
        assertEquals(options.languages.size, options.languages_with_locale.size)
    }
}
