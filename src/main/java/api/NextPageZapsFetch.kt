/*
 * Fetches one further page of the friends feed with getFriendsFeed, stores its body in the home
 * zap cache, and reports the outcome through resultHandler by way of
 * StatefulResponseHandlerWithLiveEvent.
 */
package api

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.ZapListForHome
import database.StreamerDatabaseClient
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun nextPageZapsFetch(resultHandler: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>, appContext: Context, exploreZapListResponse: Ref.ObjectRef<Response<ZapListForHome>?>, client: ApiClient, page: Int, pageToken: String) {
    val helper = StatefulResponseHandlerWithLiveEvent<ZapListForHome>(resultHandler) {
        // The response is written into the shared ref before anything else, so the caller's
        // ObjectRef holds it as well as the block's return value.
        exploreZapListResponse.element = client.apiService.getFriendsFeed(page, pageToken)
        Log.e(client.tag, "saving next friends feed fetched ZapList data to DB " + exploreZapListResponse.element?.body())
        exploreZapListResponse.element?.let { response ->
            response.body()?.let { body ->
                val db = StreamerDatabaseClient.streamerDatabase
                    ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
                val dao = db.homeZapRepository()
                // Saved only when the response has a body; a response without one skips the
                // database entirely.
                dao.saveHomeZap(body)
            }
        }
        // The !! throws only if the ref is still null; a non-null response with an error status is
        // returned as it is.
        exploreZapListResponse.element!!
    }
    helper.handleResponse(appContext, false, null)
}
