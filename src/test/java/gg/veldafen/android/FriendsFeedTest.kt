/*
 * Seeds four zaps from alice, bob and carol in setup, signs in as alice, and then calls
 * ApiClient's feed savers, which post to the shared feed LiveData and store the page in the
 * database. rows() waits for a Success value, drops widget rows and reduces each remaining row to
 * its single zap's fileUrl. The friends test has alice follow bob and expects her zaps and bob's,
 * newest first, both on screen and in the home cache. The explore test asks for pages of three,
 * then fetches the next page with the returned feedId and nextToken.
 */
package gg.veldafen.android

import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.zap.ZapListForHome
import com.pixplicity.easyprefs.library.Prefs
import database.StreamerDatabaseClient
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.FeedsFixture.settle
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import gg.veldafen.stub.Backend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The zap tabs' feeds, each a page of zaps kept in its own table. */
@RunWith(RobolectricTestRunner::class)
class FriendsFeedTest {
    private lateinit var backend: Backend
    /**
     * A getter, so each use reads the current application rather than one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One LiveData serves every saver call, and the explore test clears it between pages.
     */
    private val feed = MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
        // Posting order fixes the expected newest-first order: a2, c1, b1, a1.
        postZap(backend, "alice", "a1")
        postZap(backend, "bob", "b1")
        postZap(backend, "carol", "c1")
        postZap(backend, "alice", "a2")
        Prefs.putString("access_token", "token-of-alice")
        Prefs.putString("primary_club_token", "alice")
    }

    @After
    fun stop() = backend.stop()

    /**
     * Follows are keyed by profile _id, while postZap and Prefs use the token.
     */
    private fun profileId(token: String) = backend.store.profileOf(token)["_id"] as String

    private fun rows() = settle { (feed.value as? Success)?.data?.peekContent()?.data?.rows }
        .filter { it.type != "widget" }.map { it.zaps!!.single().fileUrl }

    @Test
    fun friendsFeedShowsMineAndFollowedZapsAndCachesThem() {
        // carol is not followed, so c1 must not appear.
        backend.store.follows[profileId("alice")] = mutableSetOf(profileId("bob"))
        runBlocking { ApiClient(app).saveHomeZapsFeed(20, "", feed, CoroutineScope(Dispatchers.IO), app) }

        assertEquals(listOf("a2", "b1", "a1"), rows())
        val cached = runBlocking { StreamerDatabaseClient.streamerDatabase!!.homeZapRepository().fetchHomeZaps() }
        // The cached rows include widgets too, so they are filtered the same way as rows().
        assertEquals(listOf("a2", "b1", "a1"), cached.single().data.rows!!.filter { it.type != "widget" }.map { it.zaps!!.single().fileUrl })
    }

    @Test
    fun exploreShowsEveryonesZapsInPagesOfOneFeed() {
        runBlocking { ApiClient(app).saveExploreZapsFeed(3, "", "", feed, CoroutineScope(Dispatchers.IO), app) }

        assertEquals(listOf("a2", "c1", "b1"), rows())
        val page = (feed.value as Success).data.peekContent().data
        assertTrue(page.feedId!!.isNotEmpty())
        val cached = runBlocking { StreamerDatabaseClient.streamerDatabase!!.exploreZapRepository().fetchExploreZaps() }
        // The cache size is checked unfiltered: three rows for a page size of three.
        assertEquals(3, cached.single().data.rows!!.size)

        // Without this clear, rows() would return the first page at once instead of waiting for
        // the second.
        feed.value = null
        runBlocking { ApiClient(app).saveMoreExploreZapsFeed(3, page.feedId!!, page.nextToken!!, feed, CoroutineScope(Dispatchers.IO), app) }
        // With four zaps and pages of three, the second page holds only the oldest, a1.
        assertEquals(listOf("a1"), rows())
    }
}
