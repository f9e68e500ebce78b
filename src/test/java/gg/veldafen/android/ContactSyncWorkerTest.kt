package gg.veldafen.android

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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Home's contact-sync page: the classmates on the app, then the phone's contacts uploaded once the user shares them. */
@RunWith(RobolectricTestRunner::class)
class ContactSyncWorkerTest {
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

        // contacts not shared yet: Home opens on the contact-sync page, which shows the classmates on the app
        driver.launchLauncher()
        driver.settle { driver.screen().contains("\"2 friends are here\"") }
        assertTrue(driver.screen(), driver.screen().contains("#college_contacts_title \"City College\""))
        assertTrue(driver.screen(), driver.screen().contains("#college_contacts_sub_title \"2 friends are here\""))
        // the page reads down: its title, the classmates, then the button and "Maybe later" that answer it
        val top = { id: String -> IntArray(2).also { driver.find(id)!!.getLocationOnScreen(it) }[1] }
        assertTrue(driver.screen(), top("sync_contacts_title") < top("college_contacts_title") &&
            top("college_contacts_title") < top("sync_contact_button") && top("sync_contact_button") < top("maybe_later_tv"))
        // the phone's contacts app has two
        driver.run("contact Asha Rao +919876543210", "contact Ravi Das +919812345678")

        // the user shares them when the system asks: the contacts go up, and the list counts as synced
        driver.run("tap sync_contact_button", "allow")
        driver.settle(10_000) { me["contacts"] != null }
        assertEquals(listOf("+919876543210", "+919812345678"), me["contacts"])
        assertEquals("synced", Prefs.getString("has_synced_contact_list", ""))
        assertTrue(Prefs.getBoolean("has_shown_contact_sync_page", false))
    }

    @Test
    fun moreClassmatesThanThePageHasFacesForAreStillCounted() {
        val me = backend.store.newUser("Neha", "Iyer", "+919800000000")
        me["institute"] = "City College"
        @Suppress("UNCHECKED_CAST")
        (me["featureFlags"] as MutableMap<String, Any>)["zaps"] = true
        backend.store.clubs.values.filter { it["userId"] == me["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        listOf("Asha", "Ravi", "Tara", "Kiran", "Dev", "Mira").forEach { backend.store.newUser(it, "K", null)["institute"] = "City College" }
        Prefs.putString("access_token", me["accessToken"] as String)

        // six classmates on the app, five faces on the page: the page still shows and counts all six
        driver.launchLauncher()
        driver.settle { driver.screen().contains("\"6 friends are here\"") }
        assertTrue(driver.screen(), driver.screen().contains("#college_contacts_sub_title \"6 friends are here\""))
    }

    /** A signed-in user whose club requires sharing contacts. */
    private fun signInWithMandatoryContacts() = backend.store.newUser("Neha", "Iyer", "+919800000000").also { me ->
        me["contactList"] = "mandatory"
        backend.store.clubs.values.filter { it["userId"] == me["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        Prefs.putString("access_token", me["accessToken"] as String)
    }

    @Test
    fun mandatoryContactsRefusedForGoodOpenTheSettingsPageNotTheNextStep() {
        signInWithMandatoryContacts()
        // contacts refused for good in an earlier session, as the app noted it: Home opens the page that leads to the settings
        Prefs.putBoolean(android.Manifest.permission.READ_CONTACTS, true)
        driver.launchLauncher()
        driver.settle { driver.find("goto_settings") != null }
        assertTrue(driver.screen(), driver.tap("Open settings"))
        driver.settle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, driver.outside.last().action)
    }

    @Test
    fun mandatoryContactsRefusedOnceAreAskedForAgainFromTheDialog() {
        val me = signInWithMandatoryContacts()
        driver.launchLauncher()
        driver.settle { driver.find("sync_contact_button") != null }
        driver.run("tap sync_contact_button", "back")
        // refused once: the dialog's "Ask again" asks the system again, and the user allows it
        driver.settle { driver.find("Ask again") != null }
        driver.run("tap Ask again", "allow")
        driver.settle(10_000) { me["contacts"] != null }
        assertEquals("synced", Prefs.getString("has_synced_contact_list", ""))
    }
}
