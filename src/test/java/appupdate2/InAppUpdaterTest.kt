package appupdate2

import android.app.Activity
import android.os.Looper
import app.registry.ServiceRegistry
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.Services

/**
 * The in-app update service over Play's fake store (the test's stand-in for the Play store): Home offers an
 * update only once it is staler than the days it was last declined at (HomeJobsTest: an offered one downloads).
 */
@RunWith(RobolectricTestRunner::class)
class InAppUpdaterTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val store = FakeAppUpdateManager(RuntimeEnvironment.getApplication())

    @After
    fun close() = driver.close()

    private fun update(stalenessDays: Int) {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        store.setUpdatePriority(3)
        store.setClientVersionStalenessDays(stalenessDays)
    }

    @Test
    fun homeOffersNoUpdateThatIsNotStaleYet() {
        update(0)
        ServiceRegistry.register(InAppUpdater(RuntimeEnvironment.getApplication(), store), AppUpdater::class.java)
        driver.launchSignedIn(services.backend, "zaps" to false)
        assertFalse(store.isConfirmationDialogVisible)
    }

    /**
     * What Home does with the answer of Play's update screen (request 3; the start has no such screen: the
     * fake store shows none): declined, the staleness is kept; an answer of 1 checks again.
     */
    @Test
    fun declinedUpdateReportsItsStalenessAndFailedOneStartsAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val updater = InAppUpdater(activity, store)
        update(7)
        updater.startFlexibleUpdate(activity, 3, 0) { _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        store.userRejectsUpdate()
        var declinedAt: Int? = null
        updater.startUpdateWithCancel(activity, 3, Activity.RESULT_CANCELED, { _, _ -> }) { declinedAt = it }
        assertEquals(7, declinedAt)
        updater.startUpdateWithCancel(activity, 3, Activity.RESULT_FIRST_USER, { _, _ -> }) { }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.isConfirmationDialogVisible)
    }
}
