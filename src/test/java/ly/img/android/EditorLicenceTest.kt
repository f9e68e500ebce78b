/*
 * Each test first installs the editor's init provider so that EditorSdk has a context. It then
 * checks how the licence manager behaves with no licence present: both products report invalid,
 * loads fail or fall back, and settings gated by a licence keep their defaults. The edit counter
 * lives in the licence manager's authorisation preferences, which are read back here through
 * prefs.
 */
package ly.img.android

import android.content.Context
import android.os.Looper
import gg.veldafen.android.R
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.TrimSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The editor's licence check: no licence is made, so nothing it gates is open. */
@RunWith(RobolectricTestRunner::class)
class EditorLicenceTest {
    @Before
    fun startSdk() {
        // Must run before any EditorSdk call, since prefs and the licence checks go through the
        // context it sets up.
        Robolectric.setupContentProvider(EditorSdkInitProvider::class.java)
    }

    /**
     * A getter, so each read fetches the preferences again from the SDK's current context.
     */
    private val prefs get() = EditorSdk.getContext()
        .getSharedPreferences(LicenseManager.authorizationPreferences, Context.MODE_PRIVATE)

    @Test
    fun noProductIsLicensed() {
        assertFalse(EditorSdk.isLicenseValid(ProductType.PESDK))
        assertFalse(EditorSdk.isLicenseValid(ProductType.VESDK))
    }

    @Test
    fun missingLicenceFileIsRefusedWithAToast() {
        assertThrows(AuthorizationException::class.java) {
            // A missing file named LICENSE both throws and shows a toast that begins with the
            // file's name.
            LicenseManager.loadLicense(LicenseManager.noLicenseResId, "LICENSE", LicenseManager.pesdkLicense)
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not find \"LICENSE\""))
    }

    @Test
    fun licenceTextThatCanNotBeVerifiedIsRefused() {
        val error = assertThrows(AuthorizationException::class.java) {
            // The app's name string is passed as licence text; it can't be parsed, so the thrown
            // error carries a LicenseParseException as its cause.
            LicenseManager.loadLicense(R.string.app_name, null, LicenseManager.pesdkLicense)
        }
        assertTrue(error.cause is LicenseParseException)
    }

    @Test
    fun withoutAnySourceTheBaseLicenceStays() {
        // With no resource and an empty name, the very same base licence object comes back.
        assertSame(LicenseManager.vesdkLicense, LicenseManager.loadLicense(LicenseManager.noLicenseResId, "", LicenseManager.vesdkLicense))
    }

    @Test
    fun expiryNoticeShowsTheDateInMilliseconds() {
        // The time given is in seconds: 1700 becomes Date(1,700,000 ms) in the notice.
        ExpiryNotifier(LicenseManager.pesdkLicense, 1700L).run()
        assertEquals("Your PESDK license expire soon at: " + java.util.Date(1_700_000L), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editsAreCountedAndABrokenCountRestarts() {
        // A count of 4 goes to 5 after one tracked edit. A negative count such as -3 is treated as
        // broken and restarts, so one edit leaves 1.
        prefs.edit().putInt("edit_count", 4).commit()
        EditorSdk.trackEdit(ProductType.PESDK)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, prefs.getInt("edit_count", 0))
        prefs.edit().putInt("edit_count", -3).commit()
        EditorSdk.trackEdit(ProductType.PESDK)
        assertEquals(1, prefs.getInt("edit_count", 0))
    }

    @Test
    fun trimValuesStayAtTheirDefaultsWithoutATrimLicence() {
        val trim = PhotoEditorSettingsList(false).getSettingsModel(TrimSettings::class.java)
        // Both setters are ignored without a trim licence: the minimum stays at 500,000,000 ns
        // (0.5 s) rather than 2 s, and forced trim falls back to SILENT.
        trim.setMinimumVideoLength(2, TimeUnit.SECONDS)
        trim.forceTrimMode = TrimSettings.ForceTrim.ALWAYS
        assertEquals(500_000_000L, trim.minimalVideoLengthInNanoseconds)
        assertEquals(TrimSettings.ForceTrim.SILENT, trim.forceTrimMode)
        assertFalse(trim.isAllowedWithLicensed(FeatureType.TRIM))
        // A null feature needs no licence.
        assertTrue(trim.isAllowedWithLicensed(null))
    }
}
