package gg.veldafen.android.ui.home

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.run
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.Services

/** What reaches Home from outside: pushes tapped in the shade, links and OAuth redirects, each opening its tab or screen. */
@RunWith(RobolectricTestRunner::class)
class HomeLinksTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()

    @After
    fun close() = driver.close()

    private fun page() = ((driver.activity as HomeActivity).findCachedViewById(R.id.viewPager) as ViewPager2).currentItem

    @Test
    fun aRoomPushOpensTheRoomsTab() {
        driver.launchSignedIn(services.backend, "zaps" to true, "rooms" to true)
        assertEquals(0, page())
        // a push about a room, tapped in the shade, while the rooms tab was never opened
        driver.run("push title=OpenMic description=live action=openRoom")
        driver.settle { driver.screen().contains("-- notification") }
        driver.run("tap OpenMic: live")
        driver.settle { page() == 3 }
        assertEquals(3, page())
        assertEquals(R.id.navigation_room, ((driver.activity as HomeActivity).findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId)
    }

    @Test
    fun aProfilePushTappedAfterOtherTabsOpensThatProfileOnTheFriendsTab() {
        driver.launchSignedIn(services.backend, "zaps" to true, "rooms" to true)
        val bob = services.backend.store.newUser("bob", "das", "+919000000002")
        val bobsProfile = services.backend.store.clubs.values.first { it["userId"] == bob["_id"] }["_id"]
        // the Friends page is let go as the other tabs are opened
        driver.run("tap explore_zap", "tap notification", "tap navigation_room",
            "push title=bob description=followed action=openProfile profileId=$bobsProfile")
        driver.settle { driver.screen().contains("-- notification") }
        driver.run("tap bob: followed", "wait 500")
        driver.settle { driver.find("clubName") != null }
        assertEquals(0, page())
        assertEquals(driver.screen(), "bob das", (driver.find("clubName") as android.widget.TextView?)?.text.toString())
    }

    @Test
    fun aRefusedYoutubeSignInComingBackToHomeShowsTheErrorSheet() {
        driver.launchSignedIn(services.backend, "zaps" to false, "rooms" to true)
        assertEquals(3, page())
        // the browser hands the OAuth redirect back to Home, with the provider's refusal; the sheet follows half a second later
        driver.run("link https://app.example/googleOauthRedirect?error=access_denied", "wait 500")
        driver.settle { driver.screen().contains("\"Youtube Error\"") }
        assertTrue(driver.screen(), driver.screen().contains("\"Youtube Error\"") && driver.screen().contains("\"access_denied\""))
    }

    @Test
    fun aTappedZapPushOpensThatZapWithItsZapBacks() {
        driver.launchSignedIn(services.backend, "zaps" to true)
        val bobsZap = postZap(services.backend, "bob", "https://example.com/bob1.png")
        postZap(services.backend, "carol", "https://example.com/carol1.png", bobsZap)
        driver.run("push title=bob description=zapped action=openZap zapId=$bobsZap")
        driver.settle { driver.screen().contains("-- notification") }
        // Home opens the zap 500 ms after the tap
        driver.run("tap bob: zapped", "wait 500")
        driver.settle { driver.screen().contains("carol") }
        assertTrue(driver.screen(), driver.screen().contains("#title \"Showing All 1 Zaps\"") && Regex("#name \"carol_\\d+ zapped back\"").containsMatchIn(driver.screen()))
    }
}
