/*
 * Robolectric tests of what a card on the friends feed offers: sending a reaction and taking it
 * back, deleting my own zap, and copying a zap's share link. Each test opens the feed with
 * `feed.openFriendsFeed()` and acts through `driver` taps. It checks the outcome in
 * `backend.store`, in the card's views, or on the system clipboard.
 */
package com.dravaro.ui.zap.home

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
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
import services.Services

/** What a feed card offers, from the launcher: reactions, deleting my zap, sharing a zap's link. */
@RunWith(RobolectricTestRunner::class)
class ZapCardActionsTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val backend get() = services.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val feed = ZapFeedScreen(services, driver)

    @After
    fun close() = driver.close()

    @Test
    fun aPickedReactionIsSentAndPickingItAgainTakesItBack() {
        val bobsZap = feed.openFriendsFeed()
        // the reaction catalogue's assets are downloaded by ZapReactionDownloadWorker
        driver.settle(8000) { app.filesDir.list().orEmpty().count { it.endsWith(".json") } == 3 }

        // Looked up afresh on each call, since the card may be rebound after a reaction.
        fun row() = (feed.onCard("bob", "rvZapEmojiReactionList") as ZapEmojiReactionListView).binding.recyclerView
        fun pickFirstReaction() {
            assertTrue(feed.tapOnCard("bob", "Add a reaction")) // the row's "more" button opens the picker
            driver.settle(1000)
            val picker = (feed.onCard("bob", "rvAllEmojiReactionList") as ZapEmojiReactionListView).binding.recyclerView
            // The picker offers three reactions.
            assertEquals(3, picker.adapter!!.itemCount)
            // `ivEmoji` views are indexed with the row's entries before the picker's, so the index
            // skips them. On the first pick the row has 1 item, giving index 0. On the second it
            // has 2, giving index 1.
            assertTrue(driver.tap("ivEmoji", row().adapter!!.itemCount - 1)) // the picker's first, below the row's reactions
        }
        pickFirstReaction()
        driver.settle(4000) { backend.store.zaps[bobsZap]!!.reactions.isNotEmpty() }
        // `single()` requires exactly one reacting user; element 0 is that user's first reaction.
        assertEquals("fire", backend.store.zaps[bobsZap]!!.reactions.values.single()[0])
        driver.settle(2000) { row().adapter!!.itemCount == 2 }
        assertEquals(2, row().adapter!!.itemCount) // the "more" button and my reaction

        // Picking the same reaction again removes it instead of adding a second one.
        pickFirstReaction()
        driver.settle(4000) { backend.store.zaps[bobsZap]!!.reactions.isEmpty() }
        assertTrue(backend.store.zaps[bobsZap]!!.reactions.isEmpty())
    }

    @Test
    fun onlyMyZapOffersDeleteAndAnyZapSharesItsLink() {
        val bobsZap = feed.openFriendsFeed()
        val mine = postZap(backend, feed.myToken, "https://example.com/asha1.png")
        // The zap was posted after the feed loaded, so the tab is tapped again to fetch it.
        driver.tap("navigation_zap")
        driver.settle(6000) { feed.posters().size == 2 }

        assertTrue(feed.tapOnCard("asha", "zap_options"))
        driver.settle(500)
        assertTrue(driver.tap("tv_delete"))
        driver.settle(4000) { feed.posters().size == 1 }
        assertEquals(listOf("bob"), feed.posters())
        assertTrue(backend.store.zaps[mine]!!.deleted)

        assertTrue(feed.tapOnCard("bob", "zap_options"))
        driver.settle(500)
        // On bob's zap the delete entry is `GONE`, while on asha's own zap it could be tapped.
        assertEquals(View.GONE, feed.onCard("bob", "tv_delete").visibility)
        assertTrue(driver.tap("tv_share"))
        driver.settle(2000) { driver.find("copyContainer") != null }
        assertTrue(driver.tap("copyContainer"))
        driver.settle(500)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The copied link must be http, with any host, then `/zaps/<bob's zap id>?c=0`.
        assertTrue(clip!!.getItemAt(0).text.toString().matches(Regex("http://[^/]+/zaps/$bobsZap\\?c=0")))
    }
}
