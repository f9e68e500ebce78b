package appupdate2

import android.app.Activity
import android.os.Looper
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * The in-app update service over Play's fake store (the start's device has it as its store): Home offers an update
 * at its start, the store downloads an accepted one and Home offers a reload; a declined one is offered again
 * only once it is staler than the days it was declined at.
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

    private fun run(vararg lines: String) = lines.forEach { assertNull(it + "\n" + driver.screen(), driver.command(it)) }

    /** The app's next start from the launcher, where Home asks the store. */
    private fun relaunch() = driver.launchLauncher().also { driver.settle() }

    @Test
    fun anAcceptedUpdateIsDownloadedAndHomeOffersAReload() {
        driver.launchSignedIn(services.backend, "zaps" to true)
        run("update 2 4 3")
        relaunch()
        assertTrue(driver.screen(), driver.screen().contains("-- the store offers an update (allow | back)"))
        run("allow")
        assertTrue(driver.screen(), driver.screen().contains("\"Turnip just downloaded an update.\""))
        run("tap Reload")
        assertTrue(driver.store.isInstallSplashScreenVisible)
    }

    @Test
    fun aDeclinedUpdateIsOfferedAgainOnlyOnceStaler() {
        driver.launchSignedIn(services.backend, "zaps" to true)
        run("update 2 4 3")
        relaunch()
        run("back")
        relaunch()
        assertFalse(driver.screen(), driver.screen().contains("-- the store offers"))
        run("update 2 5 3")
        relaunch()
        assertTrue(driver.screen(), driver.screen().contains("-- the store offers an update (allow | back)"))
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
