/*
 * Loads a page of the friends feed from the API, replaces the cached home zaps with it, and drives
 * the LiveData through StatefulResponseHandlerWithLiveEvent. Before the call, any lists already
 * read from the database are flattened into one ZapListForHome. That list goes to the handler
 * together with a flag saying whether DB data was supplied. The nested save class makes the
 * request, stores the raw response in the shared Ref holder, and then clears and rewrites the home
 * zap table.
 */
package api

import android.util.Log
import database.StreamerDatabaseClient
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForHomeBody
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import retrofit2.Response
import kotlin.jvm.internal.Ref

class FriendsFeedFetchCoroutine(
    private val apiClient: ApiClient,
    private val zapsFromDb: List<ZapListForHome?>?,
    private val liveData: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>,
    private val appCtx: Context,
    private val apiResponse: Ref.ObjectRef<Response<ZapListForHome>?>,
    private val pageSize: Int,
    private val cursor: String,
) {

    suspend operator fun invoke() {

        Log.e(apiClient.tag, "called Friends Feed API")

        val data = emptyList<FeedChainItem>().toMutableList()
        var nextToken: String? = null
        var feedId: String? = null
        // pulling out the data list in ZapListForHome
        zapsFromDb?.forEach {
            it?.data?.rows?.let { rows ->
                data.addAll(rows)
            }

            nextToken = it?.data?.nextToken
            feedId = it?.data?.feedId
        }

        StatefulResponseHandlerWithLiveEvent<ZapListForHome>(
            liveData,
            FriendsFeedSaveCoroutine(
                apiResponse,
                apiClient,
                pageSize,
                cursor
            )::suspendSaveCall
        ).handleResponse(appCtx, zapsFromDb != null, ZapListForHome(
            0,
            data = ZapListForHomeBody(
                data,
                nextToken = nextToken,
                feedId = feedId
            )
        )
        )
    }

    class FriendsFeedSaveCoroutine(
        private val apiResponse: Ref.ObjectRef<Response<ZapListForHome>?>,
        private val apiClient: ApiClient,
        private val pageSize: Int,
        private val cursor: String,
    ){

        suspend fun suspendSaveCall(): Response<ZapListForHome> {
            apiResponse.element =  apiClient.apiService.getFriendsFeed(pageSize, cursor)
            Log.e(apiClient.tag, "saving new fetched friends feed zapList Data to DB ${apiResponse.element?.body()}")

            //first clear the old Feed Data from DB
            StreamerDatabaseClient.streamerDatabase!!.emojiDao().clearHomeZaps()


            //then save the new
            apiResponse.element?.body()?.let {

                StreamerDatabaseClient.streamerDatabase!!.emojiDao().saveHomeZap(
                    it
                )
            }

            return apiResponse.element!!
        }
    }
}
