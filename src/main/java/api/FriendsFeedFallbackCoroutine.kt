/*
 * After a two-second pause, replaces a LiveData that still shows Loading with friends feed data
 * cached in the database. It reads the saved home zap lists, merges them into one ZapListForHome
 * and posts it wrapped in CachedResult and LiveEvent. If the API has already answered, or the
 * cache is null or empty, the LiveData is left as it is, so the screen keeps loading.
 */
package api

import android.util.Log
import database.StreamerDatabaseClient
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForHomeBody
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import api.converter.CachedResult
import kotlinx.coroutines.delay

class FriendsFeedFallbackCoroutine(
    private val apiClient: ApiClient,
    private val liveData: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>,
) {
    suspend fun invoke() {
        delay(2000L)
        Log.e(
            apiClient.tag,
            "checking if no data is returned from friends feed API after 2 seconds also"
        )

        //setting the data from DB if API is taking time
        liveData.value.let {

            // A null value or any state other than Loading means the API call has already
            // resolved, so cached data must not overwrite it.
            if (it is Loading) {

                //Checking Db for any Cached data
                val cachedFriendsFeedZapList =
                    StreamerDatabaseClient.streamerDatabase!!.emojiDao().fetchHomeZaps()

                //if data is available in db, else keep loading
                if(!cachedFriendsFeedZapList.isNullOrEmpty()){

                    Log.e(apiClient.tag, "returning last saved friends feed ZapList $cachedFriendsFeedZapList")

                    val data = emptyList<FeedChainItem>().toMutableList()
                    var nextToken: String? = null
                    var feedId: String? = null

                    // Rows from every cached list are appended in order, while nextToken and
                    // feedId are overwritten on each pass, so the last entry wins even when its
                    // data is null. For example, lists of 3 and 2 rows give 5 rows and the second
                    // list's token.
                    cachedFriendsFeedZapList.forEach { zapList ->

                        zapList?.data?.rows?.let { rows ->
                            data.addAll(rows)

                        }
                        nextToken = zapList?.data?.nextToken
                        feedId = zapList?.data?.feedId
                    }

                    // Posted: the view models run this on their IO scope.
                    liveData.postValue(CachedResult(
                        LiveEvent(
                            content = ZapListForHome(
                                0,
                                data = ZapListForHomeBody(
                                    data,
                                    nextToken,
                                    feedId
                                )
                            )
                        )
                    ))
                }
            }
        }

    }
}
