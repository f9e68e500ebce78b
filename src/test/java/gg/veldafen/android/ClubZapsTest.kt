/*
 * Posts three zaps straight to the stub backend, two as chess and one as bob, and signs in as
 * alice through Prefs. It then loads the chess club's zaps with ZapListViewModel and waits for a
 * Success page.
 */
package gg.veldafen.android

import app.analytics2.ZapListViewModel
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.FeedsFixture.settle
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.stub.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A club's zap tab: its zaps, newest first, a page at a time. */
@RunWith(RobolectricTestRunner::class)
class ClubZapsTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
        Prefs.putString("access_token", "token-of-alice")
        Prefs.putString("primary_club_token", "alice")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun clubTabShowsOnlyThatClubsZaps() {
        // bob's zap is posted between the two chess ones, so a feed that ignored the club would
        // show b1 in the middle.
        postZap(backend, "chess", "c1")
        postZap(backend, "bob", "b1")
        postZap(backend, "chess", "c2")
        // loadZaps takes the club's _id from the store, not the token chess used to post.
        val club = backend.store.profileOf("chess")["_id"] as String
        val viewModel = ZapListViewModel(RuntimeEnvironment.getApplication())

        runBlocking { viewModel.loadZaps(club) }

        // settle runs the main looper until the LiveData holds a Success whose content has data,
        // for at most 10 s.
        val page = settle { (viewModel.zapListLiveData.value as? Success)?.data?.peekContent()?.data }
        assertEquals(listOf("c2", "c1"), page.zapChains.map { it.zaps!!.single().fileUrl })
        // Two zaps on one page leave nextToken empty, as for a last page.
        assertEquals("", page.nextToken)
    }
}
