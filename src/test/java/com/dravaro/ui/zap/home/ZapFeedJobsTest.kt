package com.dravaro.ui.zap.home

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedRecommendationAdapter
import database.StreamerDatabaseClient
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.R
import host.Driver
import host.launchSignedIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import services.Services

/** The zap feeds from the launcher: Friends and Explore, what is seen and what arrives live, a card's zap-backs, and the card of profiles to follow. */
@RunWith(RobolectricTestRunner::class)
class ZapFeedJobsTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val backend get() = services.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val feed = ZapFeedScreen(services, driver)

    @After
    fun close() = driver.close()

    @Test
    fun friendsFeedShowsFollowedZapsAndExploreShowsEveryones() {
        postZap(backend, "carol", "https://example.com/carol2.png")
        feed.openFriendsFeed()
        assertEquals(listOf("bob"), feed.posters())
        val cached = runBlocking { StreamerDatabaseClient.streamerDatabase!!.homeZapRepository().fetchHomeZaps() }
        assertEquals(listOf("https://example.com/bob1.png"), cached.single().data.rows!!.filter { it.type != "widget" }.map { it.zaps!!.single().fileUrl })

        driver.tap("explore_zap")
        driver.settle(6000) { feed.posters().contains("carol") }
        assertTrue(feed.posters().containsAll(listOf("carol", "bob")))
        val explore = runBlocking { StreamerDatabaseClient.streamerDatabase!!.exploreZapRepository().fetchExploreZaps() }
        assertEquals(2, explore.single().data.rows!!.size)
    }

    @Test
    fun aSeenZapIsReportedAndNewZapsArriveLive() {
        val older = postZap(backend, "bob", "https://example.com/bob0.png")
        val top = feed.openFriendsFeed()
        assertEquals(listOf("bob", "bob"), feed.posters())

        // the top card stays in view long enough to count as seen; scrolling on reports it on /be/zaps/seen
        fun seen(zap: String) = services.bridge.zapsSeen.firstOrNull { it["zap"].asJsonObject["id"].asString == zap }
        driver.settle(1800) { false }
        val cards = driver.find("rvZaps") as RecyclerView
        cards.scrollBy(0, cards.getChildAt(0).height) // one card on
        driver.settle(3000) { seen(top) != null }
        assertEquals("friends_feed", seen(top)!!["source"].asString)
        assertEquals(feed.myToken.removePrefix("token-"), seen(top)!!["profileId"].asString)
        assertNull(seen(older))

        // bob zaps again: MQTT brings word of it, and a tap on the notice shows it
        postZap(backend, "bob", "https://example.com/bob2.png")
        driver.settle(4000) { driver.find("new_zaps_notification") != null }
        assertTrue(driver.tap("new_zaps_notification"))
        driver.settle(4000) { driver.find("new_zaps_notification") == null }
        assertNull(driver.find("new_zaps_notification"))
        // scrolling down from the top, the user comes by three cards
        val shown = HashSet<Int>()
        repeat(6) {
            driver.views().filter { driver.idName(it) == "name" }
                .forEach { name -> shown += cards.getChildAdapterPosition(generateSequence(name) { it.parent as? View }.first { it.parent === cards }) }
            cards.scrollBy(0, cards.height / 2)
            driver.settle(300)
        }
        assertEquals(3, shown.size)
    }

    @Test
    fun pullingTheFriendsFeedDownLoadsAZapPostedSince() {
        feed.openFriendsFeed()
        postZap(backend, "bob", "https://example.com/bob2.png")
        assertEquals(null, driver.command("scroll rvZaps up"))
        assertEquals(null, driver.command("wait 1000"))
        assertEquals(driver.screen(), listOf("bob", "bob"), feed.posters())
    }

    @Test
    fun aCardOpensItsZapBacks() {
        feed.openFriendsFeed()
        // a tap on the card (a short touch) opens the chain and its zap-backs
        val card = feed.onCard("bob", "briraRioCount")
        val t = SystemClock.uptimeMillis()
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5f, 5f, 0))
        driver.settle(6000) { feed.posters().contains("carol") }
        assertEquals(listOf("bob", "carol"), feed.posters().filter { it.isNotEmpty() }.distinct())
    }

    @Test
    fun anEmptyFriendsFeedsExploreButtonOpensExplore() {
        postZap(backend, "carol", "https://example.com/carol1.png")
        driver.launchSignedIn(backend, "zaps" to true)
        driver.settle(6000) { driver.find("goToExploreButton") != null }
        assertTrue(driver.screen(), driver.tap("goToExploreButton"))
        driver.settle(6000) { feed.posters().contains("carol") }
        assertEquals(listOf("carol"), feed.posters())
    }

    @Test
    fun theFeedsRecommendationCardHidesOneProfileAndFollowsAnother() {
        // dave gave his college at onboarding
        val daves = backend.store.newUser("dave", "das", "+919000000005").also { it["institute"] = "City College" }
            .let { u -> backend.store.clubs.values.first { it["userId"] == u["_id"] } }
        postZap(backend, daves["clubToken"] as String, "https://example.com/dave1.png")
        postZap(backend, "erin", "https://example.com/erin1.png")
        backend.store.profileOf("erin")["private"] = true
        feed.openFriendsFeed()
        val me = backend.store.profileOf(feed.myToken)["_id"] as String
        val (carol, dave) = backend.store.profileOf("carol")["_id"] as String to daves["_id"] as String
        // the row after bob's zap is the follow-recommendation card: profiles asha doesn't follow, side by side
        (driver.find("rvZaps") as RecyclerView).scrollBy(0, 600)
        driver.settle(6000) { driver.find("rvRecommendedProfile")?.let { (it as RecyclerView).adapter!!.itemCount > 1 } == true }
        val row = driver.find("rvRecommendedProfile") as RecyclerView
        fun offered() = (row.adapter as FeedRecommendationAdapter).profiles.map { it.profileId }
        /** The shown card of [profile] (the member's name checked), and its place among the shown cards, left first. */
        fun card(profile: String): Pair<View, Int> {
            row.scrollToPosition(offered().indexOf(profile))
            val name = backend.store.clubs[profile]!!["name"]
            driver.settle(2000) { (0 until row.childCount).any { row.getChildAt(it).findViewById<TextView>(R.id.userName).text == name } }
            val shown = (0 until row.childCount).map { row.getChildAt(it) }.sortedBy { it.left }
            val at = shown.indexOfFirst { it.findViewById<TextView>(R.id.userName).text == name }
            return shown[at] to at
        }
        assertTrue(offered().containsAll(listOf(carol, dave)))

        assertTrue(driver.tap("removeRecommendation", card(carol).second))
        driver.settle(4000) { carol !in offered() }
        assertTrue(carol !in offered())
        driver.settle(4000) { carol in backend.store.hiddenProfiles[me].orEmpty() }
        assertTrue(carol in backend.store.hiddenProfiles[me].orEmpty())

        // a card carries the member's college
        assertEquals("CC", card(dave).first.findViewById<TextView>(R.id.userUniversity).text.toString())
        assertTrue(driver.tap("ctaButton", card(dave).second))
        driver.settle(4000) { dave in backend.store.follows[me].orEmpty() }
        assertTrue(dave in backend.store.follows[me].orEmpty())
        assertEquals("Following", card(dave).first.findViewById<TextView>(R.id.ctaButton).text.toString())

        // erin's profile is private: following her card only asks her, and the card says so
        val erin = backend.store.profileOf("erin")["_id"] as String
        assertEquals(null, driver.command("tap ctaButton ${card(erin).second}"))
        driver.settle(4000) { me in backend.store.followRequests[erin].orEmpty() }
        assertEquals(setOf(me), backend.store.followRequests[erin])
        assertEquals("Requested", card(erin).first.findViewById<TextView>(R.id.ctaButton).text.toString())
    }

    @Test
    fun swipingTheRecommendationRowSidewaysReachesSeeAllWhichOpensTheWholeList() {
        // the row shows two profiles, a card a screen wide each, and folds the rest into a See All card after them
        backend.config.values["suggested_profiles_max_count"] = 2
        postZap(backend, "dave", "https://example.com/dave1.png")
        postZap(backend, "erin", "https://example.com/erin1.png")
        feed.openFriendsFeed()
        /** Whether the view [what] names is wholly on screen. */
        fun whole(what: String) = driver.find(what)?.let { v -> Rect().let { v.getGlobalVisibleRect(it) && it.width() == v.width && it.height() == v.height } } == true
        for (i in 1..5) if (!whole("rvRecommendedProfile")) assertEquals(null, driver.command("scroll rvZaps down"))
        driver.settle(6000) { (driver.find("rvRecommendedProfile") as RecyclerView?)?.adapter?.itemCount == 3 }
        // she swipes the row leftwards until See All is whole on screen, and no further
        for (i in 1..8) if (!whole("See All")) assertEquals(null, driver.command("scroll rvRecommendedProfile right"))
        assertTrue(driver.screen(), whole("See All"))
        // See All lists every profile to follow, the folded ones among them
        assertEquals(null, driver.command("tap See All"))
        driver.settle(6000) { driver.find("rvAllRecommendation") != null && driver.find("erin") != null }
        assertTrue(driver.screen(), driver.find("rvAllRecommendation") != null && listOf("carol", "dave", "erin").all { driver.find(it) != null })
        // its back arrow returns to the feed
        assertEquals(null, driver.command("tap Back"))
        driver.settle { driver.find("rvAllRecommendation") == null }
        assertTrue(driver.screen(), driver.find("rvAllRecommendation") == null && driver.find("rvRecommendedProfile") != null)
    }

    @Test
    fun aHiddenCardSaysWhatTheHideDoesBesideItsUndo() {
        feed.openFriendsFeed()
        assertEquals(null, driver.command("tap hide_button ${feed.posters().indexOf("bob")}"))
        val said = feed.onCard("bob", "tvZapRecommendLessSubTitle") as TextView
        driver.settle(4000) { said.isShown }
        assertTrue(driver.screen(), said.isShown && said.text.toString() == "Hidden. You will see fewer zaps like this.")
    }
}
