/*
 * Each test starts its own stub Backend, points the app at it, and launches HomeActivity signed
 * in, varying only the "zaps" flag. Small extensions read the bottom navigation menu, the
 * ViewPager2's current page, and whether a fragment of a given type is on screen. Taps are driven
 * through Driver command lines.
 */
package gg.veldafen.android.ui.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import gg.veldafen.android.R
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import gg.veldafen.android.ui.onBoarding.run
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    private fun launchSignedIn(zaps: Boolean): HomeActivity {
        driver.launchSignedIn(backend, "zaps" to zaps)
        return driver.activity as HomeActivity
    }

    private fun HomeActivity.nav() = findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView
    private fun HomeActivity.page() = (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem
    /**
     * Reified so that `is T` can be checked at runtime. A fragment counts only when it is resumed
     * and its view is visible, so one that exists but is not in front does not pass.
     */
    private inline fun <reified T : Fragment> HomeActivity.shows() =
        supportFragmentManager.fragments.any { it is T && it.isResumed && it.view?.visibility == View.VISIBLE }

    @Test
    fun signedInUserSeesEveryTabAndSwitchesBetweenThem() {
        val home = launchSignedIn(zaps = true)
        // With zaps on, all five menu items are shown and the pager opens on page 0, the zap feed.
        assertEquals(listOf(true, true, true, true, true), home.nav().menu.let { m -> (0 until m.size()).map { m.getItem(it).isVisible } })
        assertEquals(0, home.page())
        assertTrue(driver.screen().contains("#rvZaps"))

        driver.run("tap navigation_room")
        assertEquals(3, home.page())
        assertTrue(home.shows<app.zap3.RoomContainerFragment>())

        // The streamer tab is page 4, reached here after a detour through the zap tab.
        driver.run("tap navigation_zap", "tap navigation_streamer")
        assertEquals(4, home.page())
        assertTrue(home.shows<gg.veldafen.streamer.StreamerNavHostFragment>())
    }

    @Test
    fun withoutZapsTheFeedTabsAreHiddenAndRoomsOpen() {
        val home = launchSignedIn(zaps = false)
        assertFalse(home.nav().menu.findItem(R.id.navigation_zap).isVisible)
        assertFalse(home.nav().menu.findItem(R.id.notification).isVisible)
        assertTrue(home.nav().menu.findItem(R.id.navigation_room).isVisible)
        // Without zaps, Home opens on page 3, the rooms page, instead of page 0.
        assertEquals(3, home.page())
    }
}
