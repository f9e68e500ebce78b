/*
 * Drives the zap feed through ZapFeedScreen on one Services backend and one Driver. The first test
 * loads the Friends feed, ends that session, removes the network and relaunches, and expects the
 * stored page to be shown. The second test raises the remote seen threshold, scrolls the list, and
 * expects the bridge to have received no seen reports.
 */
package com.dravaro.ui.zap.home

import android.net.ConnectivityManager
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.FeedsFixture.postZap
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.Services

/** Rules the zap feed rests on: the last friends page kept for when the phone is offline, and the remote "seen" time. */
@RunWith(RobolectricTestRunner::class)
class ZapFeedRulesTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val feed = ZapFeedScreen(services, driver)

    @After
    fun close() = driver.close()

    @Test
    fun theLastFriendsPageShowsOffline() {
        feed.openFriendsFeed()
        // Ends the first session, so the relaunch below starts from whatever that session kept.
        driver.close()
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, the relaunched feed has only the earlier page to show.
        shadowOf(cm).setActiveNetworkInfo(null)

        driver.launchLauncher()
        driver.settle(6000) { feed.posters().isNotEmpty() }
        // The page holds bob's card alone, since asha follows only bob.
        assertEquals(listOf("bob"), feed.posters())
    }

    @Test
    fun aZapInViewForLessThanTheRemoteSeenTimeIsNotReported() {
        // The threshold is set before the feed opens, so the app reads this value and not a
        // default.
        services.backend.config.values["zap_seen_marker_time_threshold"] = 60_000
        postZap(services.backend, "bob", "https://example.com/bob0.png")
        feed.openFriendsFeed()
        // The condition is never true, so this settle call cannot end early because of it.
        driver.settle(1800) { false }
        val cards = driver.find("rvZaps") as RecyclerView
        // Scrolls by exactly the height of the top card, which changes the cards in view.
        cards.scrollBy(0, cards.getChildAt(0).height)
        driver.settle(2000) { false }
        // The message is the list of reported zaps, so a failure shows what was sent.
        assertTrue(services.bridge.zapsSeen.toString(), services.bridge.zapsSeen.isEmpty())
    }
}
