package api

import com.dravaro.network.data.zap.ZapListForHome
import network.ApiResponse
import kotlin.jvm.internal.Ref
import app.StreamerDatabaseClient

/**
 * Fetches one explore page, replaces the stored explore zaps with it, and returns the response.
 */
class SaveExploreZapsCoroutine(
    private val response: Ref.ObjectRef<ApiResponse<ZapListForHome>>,
    private val apiClient: ApiClient,
    private val page: Int,
    private val nextToken: String,
    private val feedId: String
) {
    suspend fun invoke(): ApiResponse<ZapListForHome>? {
        // Writing into the shared ref lets the caller see the raw response too.
        response.element = apiClient.apiService.getExploreAlbeZo(page, nextToken, feedId)
        "saving new fetched explore feed zapList Data to DB ${response.element?.body}"
        val database = StreamerDatabaseClient.database
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        // Old explore zaps are cleared first, so if mapping yields null the cache is left empty.
        database.messageReactionDao().clearExploreZaps()
        apiClient.mapToExplore(response.element)?.let { explore ->
            val savingDatabase = StreamerDatabaseClient.database
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            savingDatabase.messageReactionDao().saveExploreZap(explore)
        }
        // Throws if the API returned null.
        return response.element!!
    }
}
