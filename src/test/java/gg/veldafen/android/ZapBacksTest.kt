/*
 * Each test runs against a fresh stub Backend whose URL is handed to the app through a system
 * property. Zaps are posted straight into that backend with FeedsFixture.postZap, and the acting
 * user is picked by writing a name into Prefs' "primary_club_token". ZapBackViewModel is then
 * driven, and its state is read back.
 */
package gg.veldafen.android

import zapback.ZapBackViewModel
import zapback.deleteZapCoroutine
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.stub.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A zap's zap-backs: the chain down to the zap and one chain per reply; and deleting my zap. */
@RunWith(RobolectricTestRunner::class)
class ZapBacksTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        // Set before the view model is built, so its requests reach this test's backend.
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun zapBacksShowTheChainAndEachReply() {
        val root = postZap(backend, "alice", "a1")
        val reply = postZap(backend, "bob", "b1", root)
        postZap(backend, "carol", "c1", reply)
        // The tree is now a1 with replies b1 and d1, and c1 replying to b1.
        postZap(backend, "dave", "d1", root)
        Prefs.putString("primary_club_token", "bob")

        val viewModel = ZapBackViewModel(RuntimeEnvironment.getApplication())
        viewModel.loadAllZapBacksForZap(reply)
        // The lambda yields null until zapsState holds a Success, so settle hands back that
        // Success's data once the load is done.
        val result = FeedsFixture.settle { (viewModel.zapsState.value as? Success)?.data }

        // Loaded for b1: the one root chain runs from a1 down to b1, c1 is the one sub-chain, and
        // d1, a reply to a1, shows in neither.
        assertEquals(listOf("a1", "b1"), result.data.rootZapChain.single().zaps!!.map { it.fileUrl })
        assertEquals(listOf("c1"), result.data.subChains.map { it.zaps!!.single().fileUrl })
        assertEquals(1, result.data.rootZapChain.single().zaps!!.last().briraRioCount)
    }

    @Test
    fun onlyItsAuthorDeletesAZap() {
        val zap = postZap(backend, "alice", "a1")
        val viewModel = ZapBackViewModel(RuntimeEnvironment.getApplication())

        Prefs.putString("primary_club_token", "bob")
        // bob is not the author of a1, so this delete must not end in Success.
        runBlocking { viewModel.deleteZapCoroutine(zap) }
        assertTrue(viewModel.deleteState.value !is Success)

        Prefs.putString("primary_club_token", "alice")
        runBlocking { viewModel.deleteZapCoroutine(zap) }
        // Waits for deleteState to turn Success before the backend's store is read.
        FeedsFixture.settle { viewModel.deleteState.value as? Success }
        // The zap stays in the store after deletion and is flagged deleted, so the !! lookup still
        // finds it.
        assertTrue(backend.store.zaps[zap]!!.deleted)
    }
}
