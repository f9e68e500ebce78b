/*
 * Fetches one further page of the explore feed, saves it locally and routes the result into the
 * given LiveData through StatefulResponseHandlerWithLiveEvent. The outer class builds that handler
 * around the nested class's suspendSaveCall, so the network call, the DB write and the LiveData
 * update all happen while invoke is awaited. The raw Retrofit response is also written into the
 * shared Ref holder, so whoever passed that holder can read it afterwards.
 */
package api

import android.util.Log
import database.StreamerDatabaseClient
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.ZapListForHome
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import retrofit2.Response
import kotlin.jvm.internal.Ref

class ExploreNextPageCoroutine(
    private val liveData: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>,
    private val appCtx: Context,
    private val apiResponse: Ref.ObjectRef<Response<ZapListForHome>?>,
    private val apiClient: ApiClient,
    private val pageSize: Int,
    private val cursor: String,
    private val exploreToken: String
){

    suspend operator fun invoke() {
        StatefulResponseHandlerWithLiveEvent<ZapListForHome>(
            liveData,
            ExploreNextPageSaveCoroutine(
                apiResponse,
                apiClient,
                pageSize, cursor, exploreToken
            )::suspendSaveCall
        ).handleResponse(appCtx, false, null
        )
    }

    class ExploreNextPageSaveCoroutine(
        private val apiResponse: Ref.ObjectRef<Response<ZapListForHome>?>,
        private val apiClient: ApiClient,
        private val pageSize: Int,
        private val cursor: String,
        private val exploreToken: String
    ){
        suspend fun suspendSaveCall(): Response<ZapListForHome> {

            // Assigning into the Ref instead of a local makes the response visible to every holder
            // of the same ObjectRef.
            apiResponse.element = apiClient.apiService.getExploreFeed(pageSize, cursor, exploreToken)
            Log.e(apiClient.tag, "saving next explore feed fetched ZapList data to DB ${apiResponse.element?.body()}")

            // map the response to the explore feed format before the DB call
            val exploreZapFeeds = ApiClient.mapToExplore(apiClient, apiResponse.element)

            // When mapping yields null nothing is saved, but the response is still returned.
            // streamerDatabase must already be set, because the !! throws otherwise.
            exploreZapFeeds?.let {
                StreamerDatabaseClient.streamerDatabase!!.messageReactionDao().saveExploreZap(exploreZapFeeds)
            }

            return apiResponse.element!!
        }
    }



}
