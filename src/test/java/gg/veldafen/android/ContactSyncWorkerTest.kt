package gg.veldafen.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pixplicity.easyprefs.library.Prefs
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The contact sync the onboarding and home screens enqueue uploads the phone's contacts. */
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
        // A device runs the app in its default process, named after the package; WorkManager schedules only there.
        RuntimeEnvironment.getApplication().applicationInfo.processName = RuntimeEnvironment.getApplication().packageName
    }

    private val driver = host.Driver()

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    @Test
    fun uploadsTheContactsAndMarksTheListSynced() {
        val me = backend.store.newUser("Neha", "Iyer", "+919800000000")
        backend.store.newUser("Asha", "Rao", "+919876543210")
        Prefs.putString("access_token", me["accessToken"] as String)
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)

        val app = RuntimeEnvironment.getApplication()
        // The device is online on Wi-Fi, as the sync's network constraint asks.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val request = OneTimeWorkRequest.Builder(ContactSyncWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("contact_sync_for_recommendation")
            .build()
        WorkManager.getInstance(app).enqueue(request)
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end &&
            WorkManager.getInstance(app).getWorkInfoById(request.id).get()?.state?.isFinished != true) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state)
        assertEquals(listOf("+919876543210", "+919812345678"), me["contacts"])
        assertEquals("synced", Prefs.getString("has_synced_contact_list", ""))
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

        // the user shares them (the system's answer to the page's request 32): the contacts go up
        assertTrue(driver.tap("sync_contact_button"))
        val page = (driver.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("pl.a")!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS")
        page.onRequestPermissionsResult(32, arrayOf("android.permission.READ_CONTACTS"), intArrayOf(0))
        driver.settle(10_000) { me["contacts"] != null }
        assertEquals(listOf("+919876543210", "+919812345678"), me["contacts"])
        assertTrue(Prefs.getBoolean("has_shown_contact_sync_page", false))
    }
}
