/*
 * Waits two seconds and then checks whether the shared live data still holds a Loading state. If
 * it does, it builds a home-style zap list from the explore entries saved in the database and
 * posts it wrapped in a CachedResult. If any other value reaches the same live data before the
 * delay ends, this fallback is skipped.
 */
package api

import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapListForExplore
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForHomeBody
import api.converter.CachedResult
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import database.StreamerDatabaseClient

class ExploreZapsFallbackCoroutine(
    private val apiClient: ApiClient,
    private val liveData: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>
) {
    // Shows the last saved explore feed if the API is still loading after two seconds.
    suspend fun invoke(scope: CoroutineScope) {
        delay(timeMillis = 2000)
        if (liveData.value is Loading) {
            val database = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            val explores: List<ZapListForExplore?>? =
                database.messageReactionDao().fetchExploreZaps()
            // A missing or empty cache returns without posting, so the live data stays in Loading.
            if (explores.isNullOrEmpty()) return
            val feedChainItems = emptyList<FeedChainItem>().toMutableList()
            var nextToken: String? = null
            var feedId: String? = null
            // Rows from every saved entry are appended in list order into one list. A null entry,
            // or one with null data or null rows, adds nothing.
            explores.forEach { explore: ZapListForExplore? ->
                explore?.data?.let { body ->
                    body.rows?.let {
                        feedChainItems.addAll(it)
                    }
                }
                // These two values are overwritten for each entry, so the last entry decides them,
                // even when it is null. For example, an entry with token t1 followed by an entry
                // with null data leaves both values null.
                nextToken = explore?.data?.nextToken
                feedId = explore?.data?.feedId
            }
            // postValue lets this run off the main thread, and the value is delivered on the main
            // thread afterwards.
            liveData.postValue(CachedResult(
                LiveEvent(
                    ZapListForHome(
                        0,
                        ZapListForHomeBody(
                            feedChainItems,
                            nextToken = nextToken,
                            feedId = feedId
                        )
                    )
                )
            ))

        }
    }

}
