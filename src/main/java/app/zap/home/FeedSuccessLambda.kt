/*
 * Wraps one feed result as a suspending block that a coroutine launch can run. When invoked, it
 * ignores the scope and hands the result to the fragment.
 */
package app.zap.home

import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope

/** Shows a fresh feed page that arrived for [fragment]. */
class FeedSuccessLambda(
    private val fragment: HomeAllZapListFragment,
    private val result: StatefulResult<*>
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast is unchecked, so a mismatched payload type fails only where the data is read.
        fragment.handleFeedResult(result as StatefulResult<LiveEvent<ZapListForHome>>)
    }
}
