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
                addRow(arrayOf("Asha Rao", "+919876543210", 1, null))
                addRow(arrayOf("Ravi Das", "+919812345678", 0, "content://photo/2"))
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

    @After
    fun stop() = backend.stop()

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
}
