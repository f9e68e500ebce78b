/*
 * Robolectric tests that open a zap's zap-backs screen from the home feed, by tapping the card's
 * zap-back count, and then react, delete and share from that screen. Each test starts from
 * `feed.openFriendsFeed()` and acts through `driver` taps or touch events. It checks the results
 * in `backend.store`, in the fragments under the zap-backs screen, and in the crashes the driver
 * has collected. `services` is a JUnit rule, `feed` wraps `services` and `driver`, and `driver` is
 * closed after each test.
 */
package com.dravaro.ui.zap.home

import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.share.ShareLinkSheet
import app.zapreactions.ZapReactionsBottomSheet
import gg.veldafen.android.R
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.ui.home.HomeActivity
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import services.Services

/** The zap-backs screen a feed card opens (HomeAllBriraRioListFragment): who reacted, deleting my zap-back. */
@RunWith(RobolectricTestRunner::class)
class ZapBacksActionsTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val backend get() = services.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val feed = ZapFeedScreen(services, driver)

    @After
    fun close() = driver.close()

    /**
     * Walks the fragment tree one level at a time: the first level is the activity's fragments,
     * and each next level is the child fragments of the level before. `ifEmpty { null }` ends the
     * sequence at the first empty level. Returns the first resumed `HomeAllBriraRioListFragment`,
     * or null if there is no `HomeActivity` or no such fragment is resumed.
     */
    private fun zapBacksScreen(): HomeAllBriraRioListFragment? =
        driver.activityOf(HomeActivity::class.java)?.let { home ->
            generateSequence<List<Fragment>>((home as FragmentActivity).supportFragmentManager.fragments) { level ->
                level.flatMap { it.childFragmentManager.fragments }.ifEmpty { null }
            }.flatten().filterIsInstance<HomeAllBriraRioListFragment>().firstOrNull { it.isResumed }
        }

    /** A tap on [poster]'s card's zap-back count, which opens that zap's zap-backs. */
    private fun tapZapBackCount(poster: String) {
        // Dispatches a down and an up at the same point (5, 5), 40 ms apart, straight to the view,
        // so it counts as a short tap; for example, with t = 1000 the up event is timed 1040.
        val card = feed.onCard(poster, "briraRioCount")
        val t = SystemClock.uptimeMillis()
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    private fun openZapBacks(poster: String) {
        tapZapBackCount(poster)
        // Carol's zap is the zap-back on bob's zap, so her name among the posters shows the list
        // has loaded, not just the fragment.
        driver.settle(6000) { zapBacksScreen() != null && feed.posters().contains("carol") }
    }

    /** My zap-back to bob's zap, shown on bob's zap-backs screen; its id. */
    private fun myZapBackOnBobsZapBacks(): String {
        val bobsZap = feed.openFriendsFeed()
        // Posted before the screen opens, so the list loads with it already there.
        val mine = postZap(backend, feed.myToken, "https://example.com/asha2.png", bobsZap)
        openZapBacks("bob")
        // `openZapBacks` only waits for carol, so asha's row needs a wait of its own.
        driver.settle(4000) { feed.posters().contains("asha") }
        return mine
    }

    @Test
    fun aReactionOnTheZapBacksScreenOpensWhoReacted() {
        val bobsZap = feed.openFriendsFeed()
        driver.settle(8000) { app.filesDir.list().orEmpty().count { it.endsWith(".json") } == 3 }
        // `single()` throws unless exactly one stored zap has bob's zap as its parent.
        val carolsZap = backend.store.zaps.entries.single { it.value.parent == bobsZap }.key
        openZapBacks("bob")

        fun row() = (feed.onCard("carol", "rvZapEmojiReactionList") as ZapEmojiReactionListView).binding.recyclerView
        assertTrue(feed.tapOnCard("carol", "Add a reaction")) // the row's "more" button opens the picker
        driver.settle(1000)
        assertTrue(driver.tap("ivEmoji")) // the picker's first
        // Waits for the backend to record the reaction first, then for the row to rebind with it.
        driver.settle(4000) { backend.store.zaps[carolsZap]!!.reactions.isNotEmpty() }
        driver.settle(3000) { row().adapter!!.itemCount == 2 }
        assertEquals(2, row().adapter!!.itemCount) // the "more" button and my reaction

        // a tap on a reaction shown lists who reacted
        assertTrue(driver.tap("ivEmoji"))
        // The sheet is a child of the zap-backs fragment, so it is looked for there and not among
        // the activity's fragments.
        driver.settle(4000) { zapBacksScreen()?.childFragmentManager?.fragments.orEmpty().any { it is ZapReactionsBottomSheet } }
        val sheet = zapBacksScreen()!!.childFragmentManager.fragments.filterIsInstance<ZapReactionsBottomSheet>().single()
        assertEquals(carolsZap, sheet.requireArguments().getString("reaction_zap_id"))
        // One entry, for the single reaction just sent.
        assertEquals(1, sheet.requireView().findViewById<RecyclerView>(R.id.rv_all_reactions).adapter!!.itemCount)
        assertTrue(driver.takeCrashes().isEmpty())
    }

    @Test
    fun myZapBackIsDeletedFromTheZapBacksScreen() {
        val mine = myZapBackOnBobsZapBacks()

        assertTrue(feed.tapOnCard("asha", "zap_options"))
        driver.settle(500)
        assertTrue(driver.tap("tv_delete"))
        // Waits for both the stored zap to be marked deleted and asha's card to be gone, since the
        // list reloads after the delete.
        driver.settle(4000) { backend.store.zaps[mine]!!.deleted && !feed.posters().contains("asha") }
        assertTrue(backend.store.zaps[mine]!!.deleted)
        // the list is loaded again without it
        assertEquals(listOf("bob", "carol"), feed.posters().filter { it.isNotEmpty() }.distinct())
        assertTrue(driver.takeCrashes().isEmpty())
    }

    @Test
    fun myZapBackInAChainRowIsSharedAndDeletedFromItsOptions() {
        val mine = myZapBackOnBobsZapBacks()
        // my zap-back's own zap-backs open on one row that pages from bob's zap to mine
        tapZapBackCount("asha")
        driver.settle(6000) { driver.find("briraRioViewPager") != null && feed.posters().contains("asha") }

        // the row swiped on to my page (the host draws no frames, so the pager's own settling never ends)
        (driver.find("briraRioViewPager") as ViewPager).setCurrentItem(1, false)
        driver.settle(500)
        assertTrue(driver.tap("zap_options"))
        driver.settle(500)
        // `driver.screen()` is the failure message, so a failed tap prints what was shown.
        assertTrue(driver.screen(), driver.tap("tv_share"))
        driver.settle(2000) { zapBacksScreen()?.childFragmentManager?.fragments.orEmpty().any { it is ShareLinkSheet } }
        // The `ZAP_ID` argument must be mine, which shows that the share acts on the shown page
        // and not on bob's zap.
        assertEquals(mine, zapBacksScreen()!!.childFragmentManager.fragments.filterIsInstance<ShareLinkSheet>().single().requireArguments().getString("ZAP_ID"))
        // Closes the share sheet before the options are opened again.
        driver.back()
        driver.settle(500)
        assertTrue(driver.tap("zap_options"))
        driver.settle(500)
        assertTrue(driver.tap("tv_delete"))
        driver.settle(4000) { backend.store.zaps[mine]!!.deleted }
        assertTrue(backend.store.zaps[mine]!!.deleted)
        assertTrue(driver.takeCrashes().isEmpty())
    }
}
