package gg.veldafen.android.ui.home

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonPrimitive
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import host.Driver
import host.launchSignedIn
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.android.ui.onBoarding.signInByPhone
import onboarding.PermissionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import besties.AddBestiesFragment
import services.Services

/** Home's app-wide jobs from the launcher: the notification badge, the first-run steps (app updates: InAppUpdaterTest). */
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
    fun firstRunGoesFromBestiesToTheNotificationPermissionToTheFeed() {
        // an onboarded user, contacts shared, signs in on this device: notifications not yet allowed
        val user = store.newUser("asha", "rao", "+919876543210")
        user["contactList"] = "synced"
        store.clubs.values.filter { it["userId"] == user["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        driver.signInByPhone(store, "9876543210")
        driver.settle { driver.activity is HomeActivity }
        val home = driver.activity as HomeActivity
        fun steps() = home.supportFragmentManager.fragments.filter { it.id == R.id.sync_contact_fragment_view }
        fun step() = steps().lastOrNull()?.takeIf { it.isResumed }
        driver.settle { step() is AddBestiesFragment }
        assertTrue(driver.screen(), step() is AddBestiesFragment)

        // done with besties: the server keeps it, and the notification step follows, over the besties page
        driver.run("tap Done")
        driver.settle { step() is PermissionFragment }
        assertTrue(driver.screen(), driver.screen().contains("#pn_title \"Don't miss a zap\""))
        assertEquals(true, store.clubs.values.single { it["userId"] == Prefs.getString("user_id", "") }["markedBesties"])
        // the page behind takes no touch
        driver.run("tap Done")
        assertEquals(1, steps().count { it is PermissionFragment })

        // the step waits for the system's answer; once notifications are allowed, past the intro (no video
        // here), no step is left over the feed
        driver.run("tap Turn on notifications")
        assertTrue(driver.screen(), driver.screen().contains("-- the system asks: allow android.permission.POST_NOTIFICATIONS?"))
        assertTrue(steps().last() is PermissionFragment)
        driver.run("allow")
        driver.settle { home.findCachedViewById(R.id.sync_contact_fragment_view)!!.visibility == View.GONE }
        assertEquals(View.GONE, home.findCachedViewById(R.id.sync_contact_fragment_view)!!.visibility)
        assertTrue(driver.screen().contains("#rvZaps") && !driver.screen().contains("besties"))

        // the next start asks nothing: notifications may be posted
        driver.launchLauncher()
        driver.settle()
        assertFalse(driver.screen(), driver.screen().contains("pn_title"))
    }
}
