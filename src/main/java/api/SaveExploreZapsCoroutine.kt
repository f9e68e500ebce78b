/*
 * Fetches one explore feed page from the API and writes the response into the shared ObjectRef, so
 * the caller holding that reference sees it. It then replaces the cached explore entries in the
 * database with the mapped response.
 */
package api

import com.dravaro.network.data.zap.ZapListForHome
import retrofit2.Response
import kotlin.jvm.internal.Ref
import database.StreamerDatabaseClient

class SaveExploreZapsCoroutine(
    private val response: Ref.ObjectRef<Response<ZapListForHome>?>,
    private val apiClient: ApiClient,
    private val page: Int,
    private val nextToken: String,
    private val feedId: String
) {
    suspend fun invoke(): Response<ZapListForHome> {
        // The service takes feedId before nextToken, which differs from the constructor order.
        response.element = apiClient.apiService.getExploreFeed(page, feedId, nextToken)
        "saving new fetched explore feed zapList Data to DB ${response.element?.body()}"
        val database = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        // Old entries are cleared before mapping, so a response that maps to null leaves the cache
        // empty.
        database.messageReactionDao().clearExploreZaps()
        ApiClient.mapToExplore(apiClient, response.element)?.let { explore ->
            val savingDatabase = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            savingDatabase.messageReactionDao().saveExploreZap(explore)
        }
        // Returns the same response that was just written into the shared reference.
        return response.element!!
    }
}
