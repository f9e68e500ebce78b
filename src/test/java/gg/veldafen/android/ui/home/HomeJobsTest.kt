package gg.veldafen.android.ui.home

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import app.registry.ServiceRegistry
import app.tabs.TabController
import appupdate2.AppUpdater
import appupdate2.InAppUpdater
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.gson.JsonPrimitive
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import host.Driver
import host.launchSignedIn
import java.time.Duration
import onboarding.PermissionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import selvirix.AddBestiesFragment
import services.Services

/** Home's app-wide jobs from the launcher: the notification badge, the first-run steps, the floating notification, app updates. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val store get() = services.backend.store

    @After
    fun close() = driver.close()

    private fun home(vararg flags: Pair<String, Boolean>): HomeActivity {
        driver.launchSignedIn(services.backend, *flags)
        return driver.activity as HomeActivity
    }

    private fun HomeActivity.nav() = findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView
    private fun HomeActivity.badge() = nav().getBadge(R.id.notification)?.takeIf { it.isVisible }?.number

    @Test
    fun theNotificationTabBadgeFollowsTheUnreadCount() {
        // the badge listens from Home's start on, for the user and profile this device keeps: the user comes back
        home("zaps" to true)
        driver.launchLauncher()
        driver.settle()
        val home = driver.activity as HomeActivity
        val countPath = "notifications/${Prefs.getString("user_id", "")}/${Prefs.getString("primary_club", "")}/count"
        assertEquals(null, home.badge())

        services.backend.tree.set(countPath, JsonPrimitive(3))
        driver.settle { home.badge() == 3 }
        assertEquals(3, home.badge())

        // all read: the badge goes
        services.backend.tree.set(countPath, JsonPrimitive(0))
        driver.settle { home.nav().getBadge(R.id.notification) == null }
        assertEquals(null, home.nav().getBadge(R.id.notification))
    }

    @Test
    fun aNoticeAScreenHandsToTheTabControllerFloatsOverHomeForThreeSeconds() {
        val home = home("zaps" to false, "rooms" to true)
        // what the rooms list does for a new user (RoomsListFragment.onInitialize)
        val notice = View.inflate(home, R.layout.login_success_floating_notification_view, null)
        ServiceRegistry.getService(TabController::class.java)!!.onTabDetached(notice)
        ServiceRegistry.getService(TabController::class.java)!!.onStart()
        fun floating() = home.findViewById<View>(R.id.floating_notification_container)
        driver.settle { floating()?.isShown == true }
        assertTrue(driver.screen(), driver.screen().contains("#donation_notification_text"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        driver.settle { floating()?.visibility == View.GONE }
        assertFalse(driver.screen().contains("#donation_notification_text"))
    }

    @Test
    fun firstRunGoesFromBestiesToTheNotificationPermissionToTheFeed() {
        val home = home("zaps" to true)
        fun step() = home.supportFragmentManager.findFragmentById(R.id.sync_contact_fragment_view)?.takeIf { it.isResumed }
        driver.settle { step() is AddBestiesFragment }
        assertTrue(driver.screen(), step() is AddBestiesFragment)

        // done with besties: the server keeps it, and the notification permission step follows
        driver.tap("continue_button")
        driver.settle { step() is PermissionFragment }
        assertTrue(driver.screen(), step() is PermissionFragment)
        assertEquals(true, store.clubs.values.single { it["userId"] == Prefs.getString("user_id", "") }["markedBesties"])

        // the user allows notifications (the system's answer to the step's request 34); past the intro,
        // which has no video here, the feed is left
        driver.tap("continue_button")
        shadowOf(home.application).grantPermissions("android.permission.POST_NOTIFICATIONS")
        step()!!.onRequestPermissionsResult(34, arrayOf("android.permission.POST_NOTIFICATIONS"), intArrayOf(0))
        driver.settle { home.findCachedViewById(R.id.sync_contact_fragment_view)!!.visibility == View.GONE }
        assertEquals(View.GONE, home.findCachedViewById(R.id.sync_contact_fragment_view)!!.visibility)
        assertTrue(driver.screen().contains("#rvZaps"))
    }

    @Test
    fun anUpdateDownloadedFromThePlayStoreOffersAReload() {
        // Play's fake store (the test's stand-in for the Play store) has a flexible update waiting
        val play = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
        play.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        play.setUpdatePriority(3)
        play.setClientVersionStalenessDays(4)
        ServiceRegistry.register(InAppUpdater(RuntimeEnvironment.getApplication(), play), AppUpdater::class.java)
        home("zaps" to true)
        assertTrue(play.isConfirmationDialogVisible)

        play.userAcceptsUpdate()
        play.downloadStarts()
        play.downloadCompletes()
        driver.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Turnip just downloaded an update.", shadowOf(prompt).message.toString())
        assertEquals("Reload", prompt.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
