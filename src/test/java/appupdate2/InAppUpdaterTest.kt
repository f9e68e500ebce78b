package appupdate2

import android.app.Activity
import android.os.Looper
import app.registry.ServiceRegistry
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app update service: Play's fake store offers an update, the flexible flow runs to "downloaded". */
@RunWith(RobolectricTestRunner::class)
class InAppUpdaterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val store = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
    private val updater = InAppUpdater(activity, store)
    private val reports = ArrayList<Pair<UpdateStatus, UpdateMode>>()

    private fun check(minStalenessDays: Int) {
        updater.startFlexibleUpdate(activity, 3, minStalenessDays) { status, mode -> reports += status to mode }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun appsUpdaterFindsNoUpdateWithoutAStore() {
        val registered = ServiceRegistry.getService(AppUpdater::class.java)
        assertNotNull(registered)
        registered!!.startFlexibleUpdate(activity, 3, 0) { status, mode -> reports += status to mode }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reports.isEmpty())
    }

    @Test
    fun flexibleUpdateReportsDownloadedAsNonBlocking() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        store.setUpdatePriority(3)
        store.setClientVersionStalenessDays(4)
        check(2)
        assertTrue(store.isConfirmationDialogVisible)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(UpdateStatus.DOWNLOADED to UpdateMode.NON_BLOCKING, reports.last())
    }

    @Test
    fun staleUpdateBelowThresholdStartsNoFlow() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        store.setUpdatePriority(3)
        store.setClientVersionStalenessDays(2)
        check(2)
        assertEquals(false, store.isConfirmationDialogVisible)
        assertTrue(reports.isEmpty())
    }

    @Test
    fun noUpdateReportsNothing() {
        check(0)
        assertTrue(reports.isEmpty())
    }

    @Test
    fun declinedUpdateReportsItsStalenessAndFailedOneStartsAgain() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        store.setUpdatePriority(3)
        store.setClientVersionStalenessDays(7)
        check(0)
        store.userRejectsUpdate()
        var declinedAt: Int? = null
        updater.startUpdateWithCancel(activity, 3, Activity.RESULT_CANCELED, { _, _ -> }) { declinedAt = it }
        assertEquals(7, declinedAt)
        updater.startUpdateWithCancel(activity, 3, Activity.RESULT_FIRST_USER, { status, mode -> reports += status to mode }) { }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.isConfirmationDialogVisible)
    }
}
