package gg.veldafen.android.ui.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A signed-in user lands on HomeActivity: /users/me's feature flags choose the tabs, and each tab shows its screen. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /** Launches the app for an onboarded user with these feature flags (contacts already shared). */
    private fun launchSignedIn(zaps: Boolean): HomeActivity {
        val user = backend.store.newUser("asha", "rao", "+91 9000000001")
        @Suppress("UNCHECKED_CAST")
        (user["featureFlags"] as MutableMap<String, Any>)["zaps"] = zaps
        backend.store.clubs.values.filter { it["userId"] == user["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        Prefs.putString("access_token", user["accessToken"] as String)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS")
        driver.launchLauncher()
        driver.settle()
        return driver.activity as HomeActivity
    }

    private fun HomeActivity.nav() = findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView
    private fun HomeActivity.page() = (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem
    private inline fun <reified T : Fragment> HomeActivity.shows() =
        supportFragmentManager.fragments.any { it is T && it.isResumed && it.view?.visibility == View.VISIBLE }

    @Test
    fun signedInUserSeesEveryTabAndSwitchesBetweenThem() {
        val home = launchSignedIn(zaps = true)
        assertEquals(listOf(true, true, true, true, true), home.nav().menu.let { m -> (0 until m.size()).map { m.getItem(it).isVisible } })
        assertEquals(0, home.page())
        assertTrue(driver.screen().contains("#rvZaps"))

        home.nav().selectedItemId = R.id.navigation_room
        driver.settle()
        assertEquals(3, home.page())
        assertTrue(home.shows<app.zap3.RoomContainerFragment>())

        home.nav().selectedItemId = R.id.navigation_streamer
        driver.settle()
        assertEquals(4, home.page())
        assertTrue(home.shows<gg.veldafen.streamer.StreamerNavHostFragment>())
    }

    @Test
    fun withoutZapsTheFeedTabsAreHiddenAndRoomsOpen() {
        val home = launchSignedIn(zaps = false)
        assertFalse(home.nav().menu.findItem(R.id.navigation_zap).isVisible)
        assertFalse(home.nav().menu.findItem(R.id.notification).isVisible)
        assertTrue(home.nav().menu.findItem(R.id.navigation_room).isVisible)
        assertEquals(3, home.page())
    }
}
