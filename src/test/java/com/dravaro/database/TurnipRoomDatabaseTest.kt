/*
 * Uses the Room database that StreamerDatabaseClient holds, not a new one, and clears all tables
 * before each test so no rows carry over. Each test writes rows through a DAO or repository and
 * reads them back, checking replacement by id, generated ids and single-row removal.
 */
package com.dravaro.database

import app.zap4.ZapReactionItem
import com.dravaro.network.data.zap.ZapListForExplore
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForHomeBody
import database.StreamerDatabaseClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Room database as TurnipApp builds it: rows written through the DAOs read back the same. */
@RunWith(RobolectricTestRunner::class)
class TurnipRoomDatabaseTest {
    private lateinit var db: TurnipRoomDatabase

    @Before
    fun setUp() {
        db = StreamerDatabaseClient.streamerDatabase!!
        // clearAllTables is run on Dispatchers.IO, since Room refuses that call on the main
        // thread.
        runBlocking { withContext(Dispatchers.IO) { db.clearAllTables() } }
    }

    /**
     * Builds a reaction with the given id; downloaded is false unless set.
     */
    private fun reaction(id: String, downloaded: Boolean = false) =
        ZapReactionItem(id, "fire", "hot", "thumb/$id", 3, "url/$id", "", downloaded)

    @Test
    fun zapReactionsRoundTripAndMarkDownloaded() = runBlocking {
        val dao = db.getSyncStateDao()
        dao.insertAll(listOf(reaction("a"), reaction("b")))
        // Only b is marked downloaded; a stays false.
        dao.setDownloaded("b", true)
        // The same id again replaces the row rather than adding one.
        dao.insertAll(listOf(reaction("a").copy(score = 9)))
        val byId = dao.getAll().associateBy { it.id }
        assertEquals(setOf("a", "b"), byId.keys)
        assertEquals(9, byId.getValue("a").score)
        // The replaced row for a came from a copy with downloaded false, so it stays false.
        assertEquals(listOf(false, true), listOf(byId.getValue("a").downloaded, byId.getValue("b").downloaded))
    }

    @Test
    fun homeFeedKeepsItsBodyAndGetsAnId() = runBlocking {
        val repo = db.homeZapRepository()
        // An id of 0 lets the database assign one, so the stored id must be above 0.
        repo.saveHomeZap(ZapListForHome(0, ZapListForHomeBody(emptyList(), "next-2", "feed-1")))
        val stored = repo.fetchHomeZaps().single()
        assertTrue(stored.id > 0)
        assertEquals("next-2", stored.data.nextToken)
        assertEquals("feed-1", stored.data.feedId)
        // Clearing also runs on IO, like clearAllTables in setUp.
        withContext(Dispatchers.IO) { repo.clearHomeZaps() }
        assertTrue(repo.fetchHomeZaps().isEmpty())
    }

    @Test
    fun exploreFeedRemovesOneEntry() = runBlocking {
        val repo = db.exploreZapRepository()
        repo.saveExploreZap(ZapListForExplore(0, ZapListForHomeBody(null, "t1", null)))
        repo.saveExploreZap(ZapListForExplore(0, ZapListForHomeBody(null, "t2", null)))
        val first = repo.fetchExploreZaps().first { it.data.nextToken == "t1" }
        // Removes by the fetched entity, so only the t1 row goes and t2 remains.
        repo.removeExploreZap(first)
        assertEquals(listOf("t2"), repo.fetchExploreZaps().map { it.data.nextToken })
    }
}
