package gg.veldafen.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.stub.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Home's contact-sync page: the classmates on the app, then the phone's contacts uploaded once the user shares them. */
@RunWith(RobolectricTestRunner::class)
class ContactSyncWorkerTest {
    /** The phone's address book: two contacts, one of them starred. */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                // each asked column by its name, as the contacts provider answers
                val rows = listOf(mapOf("display_name" to "Asha Rao", "data1" to "+919876543210", "starred" to 1),
                    mapOf("display_name" to "Ravi Das", "data1" to "+919812345678", "starred" to 0, "photo_thumb_uri" to "content://photo/2"))
                rows.forEach { row -> addRow(projection!!.map { row[it] }) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    private val driver = host.Driver()

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    @Test
    fun homeShowsTheClassmatesOnTheAppThenUploadsTheContactsOnceGranted() {
        val me = backend.store.newUser("Neha", "Iyer", "+919800000000")
        me["institute"] = "City College"
        @Suppress("UNCHECKED_CAST")
        (me["featureFlags"] as MutableMap<String, Any>)["zaps"] = true
        backend.store.clubs.values.filter { it["userId"] == me["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        listOf("Asha", "Ravi").forEach { backend.store.newUser(it, "K", null)["institute"] = "City College" }
        Prefs.putString("access_token", me["accessToken"] as String)
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)

        // contacts not shared yet: Home opens on the contact-sync page, which shows the classmates on the app
        driver.launchLauncher()
        driver.settle { driver.screen().contains("\"2 friends are here\"") }
        assertTrue(driver.screen(), driver.screen().contains("#college_contacts_title \"City College\""))
        assertTrue(driver.screen(), driver.screen().contains("#college_contacts_sub_title \"2 friends are here\""))

        // the user shares them when the system asks: the contacts go up, and the list counts as synced
        driver.run("tap sync_contact_button", "allow")
        driver.settle(10_000) { me["contacts"] != null }
        assertEquals(listOf("+919876543210", "+919812345678"), me["contacts"])
        assertEquals("synced", Prefs.getString("has_synced_contact_list", ""))
        assertTrue(Prefs.getBoolean("has_shown_contact_sync_page", false))
    }
}
