/*
 * Flattens an already loaded list of explore entries into one zap list. It then passes that list
 * to StatefulResponseHandlerWithLiveEvent, together with a reference to
 * SaveExploreZapsCoroutine.invoke built from this object's page, nextToken and feedId.
 */
package api

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapListForExplore
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForHomeBody
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import retrofit2.Response
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ExploreZapsFetchCoroutine(private val apiClient: ApiClient,private val explores: List<ZapListForExplore?>?, private val liveData: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>, private val context: Context, private val response: Ref.ObjectRef<Response<ZapListForHome>?>, private val page: Int, private val nextToken: String, private val feedId: String) {
    suspend fun invoke(scope: CoroutineScope) {
        val feedChainItems = emptyList<FeedChainItem>().toMutableList()
        // These locals shadow the constructor's nextToken and feedId. The locals come from the
        // last entry and go into the built list, while this.nextToken and this.feedId go to the
        // save step.
        var nextToken:String?=null
        var feedId:String?=null
        // A null list skips the loop and yields an empty row list.
        explores?.forEach { explore ->
            explore?.data?.let { body ->
                body.rows?.let {
                    feedChainItems.addAll(it)
                }
            }
            nextToken = explore?.data?.nextToken
            feedId= explore?.data?.feedId
        }
        StatefulResponseHandlerWithLiveEvent(liveData, SaveExploreZapsCoroutine(response,apiClient, page = page, nextToken = this.nextToken, feedId = this.feedId)::invoke).handleResponse(context,
            explores!=null,
            ZapListForHome(0, ZapListForHomeBody(feedChainItems ,nextToken = nextToken, feedId = feedId))
        )
    }
}
