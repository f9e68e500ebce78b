/*
 * Posts three zaps with texts, two of them carrying #northcampus, and asks CollegePageViewModel
 * for both the tag's feed and its details. It then waits for each Success value. The feed rows are
 * expected newest first, and the details should count two zaps from two different posters.
 */
package gg.veldafen.android

import app.ui.handlers.CollegePageViewModel
import app.ui.handlers.getTagFeed
import app.ui.handlers.getTagFeedDetails
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.FeedsFixture.settle
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.stub.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A tag (college) page: the zaps that carry the tag, and who posted them. */
@RunWith(RobolectricTestRunner::class)
class TagPageTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun tagPageShowsTaggedZapsAndTheirPosters() {
        postZap(backend, "alice", "a1", text = "first day #northcampus")
        // b1's text has no tag, so it must stay out of both the feed and the counts.
        postZap(backend, "bob", "b1", text = "lunch")
        // The tag can sit anywhere in the text: at the end for a1, at the start for b2.
        postZap(backend, "bob", "b2", text = "#northcampus library")
        val app = RuntimeEnvironment.getApplication()
        val viewModel = CollegePageViewModel(app)

        // Both requests start before either is awaited; each result lands in its own LiveData, so
        // the order of waiting does not matter.
        viewModel.getTagFeed(app, "northcampus")
        viewModel.getTagFeedDetails(app, "northcampus")

        val rows = settle { (viewModel.tagFeed.value as? Success)?.data?.peekContent()?.data?.rows }
        assertEquals(listOf("b2", "a1"), rows.map { it.zaps!!.single().fileUrl })
        val details = settle { (viewModel.tagFeedDetails.value as? Success)?.data?.peekContent()?.data }
        assertEquals(2, details.zapCount)
        // alice and bob each posted one tagged zap, so the count is two members; bob's untagged b1
        // adds no zap.
        assertEquals(2, details.memberCount)
    }
}
