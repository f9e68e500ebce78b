/*
 * Backs a zap list screen. It loads first pages of 20 zaps for the home or explore feed into
 * freshZapList, and further pages into moreZapList, on an IO coroutine scope. The type of
 * freshZapList's value decides whether the screen counts as cached. That changes both refresh and
 * paging, and gates a one-time analytics event. New zaps pushed over MQTT for a subscribed profile
 * are gathered into liveZapInfos.
 */
package app.zap.home

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.converter.CachedResult
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.registry.ServiceRegistry
import app.ui.util.AppInfo
import app.zap3.FeedType
import com.example.tunrip_mqtt.data.NewZapInfo
import com.google.gson.Gson
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.zap.ZapListForHome
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.streamer.network.remote.FailedWithCachedData
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import math.constants.toStringWithTwoDecimalPlaces
import mqtt.RoomMessenger
import okhttp3.ResponseBody
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

class HomeAllZapListViewModel(context: Application) : AndroidViewModel(context) {
    val appContext: Application = context
    val zapRepository: ApiClient = ApiClient(context)
    /**
     * Owns its own Job so onCleared can cancel every fetch launched here; the same scope is also
     * handed to each ApiClient call.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    val freshZapList = MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>()
    val moreZapList = MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>()
    val deleteZapResult = MutableLiveData<StatefulResult<ResponseBody>>()

    val joinClubResult = MutableLiveData<StatefulResult<ClubDetailsResponse>>()

    /**
     * Stays null until the first MQTT message arrives.
     */
    val liveZapInfos = MutableLiveData<MutableList<NewZapInfo>>()

    /**
     * Paging cursors that this class only reads; a null cursor is sent as an empty string.
     */
    var lastZapId: String? = null
    var lastFeedId: String? = null

    private val mqttCallback = MqttZapCallback()

    /**
     * trackCachedFeedView fires only while this is exactly false, so with the initial null no
     * event is sent until a caller sets it to false.
     */
    var cachedEventSent: Boolean? = null
    /**
     * A value of 0L means the start time is not yet set; null skips the duration property
     * altogether.
     */
    var feedOpenTime: Long? = 0L

    fun getFreshZapList(feedType: FeedType) {
// we check for internet if showing cached data
        if (isShowingCachedFeed() && !AppInfo.isConnected(appContext)) {
            // The toast is shown on the Main dispatcher, apart from coroutineScope.
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(
                    appContext,
                    "Hold up! Waiting for internet",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        when (feedType) {
            FeedType.HOME -> {
                coroutineScope.launch {
                    // freshZapList and coroutineScope are passed in so ApiClient can deliver the
                    // result into that LiveData.
                    ApiClient(appContext).saveHomeZapsFeed(
                        20,
                        "",
                        freshZapList,
                        coroutineScope,
                        appContext
                    )
                }
            }
            FeedType.EXPLORE -> {
                coroutineScope.launch {
                    ApiClient(appContext).saveExploreZapsFeed(
                        20,
                        "",
                        "",
                        freshZapList,
                        coroutineScope,
                        appContext
                    )
                }
            }
            // Drafts and the other feeds are never fetched here.
            else -> {

            }
        }
    }

    fun getMoreZapsForExistingZapList(feedType: FeedType) {
        // A cached first page is not extended; a fresh load runs instead, and that load repeats
        // the connectivity check.
        if (isShowingCachedFeed()) {
            return getFreshZapList(feedType)
        }

        when (feedType) {
            FeedType.HOME -> {
                coroutineScope.launch {
                    ApiClient(appContext).saveMoreHomeZapsFeed(
                        20,
                        lastZapId ?: "",
                        moreZapList,
                        coroutineScope,
                        appContext
                    )
                }
            }
            FeedType.EXPLORE -> {
                coroutineScope.launch {
                    // Explore paging needs both cursors, the feed id and the zap id.
                    ApiClient(appContext).saveMoreExploreZapsFeed(
                        20,
                        lastFeedId ?: "",
                        lastZapId ?: "",
                        moreZapList,
                        coroutineScope,
                        appContext
                    )
                }
            }
            else -> {

            }
        }
    }

    fun isShowingCachedFeed(): Boolean {
        // Either result type means the list on screen came from the cache.
        return (freshZapList.value is CachedResult<*> || freshZapList.value is FailedWithCachedData)
    }

    fun trackCachedFeedView(feedType: String) {
        // Sending is guarded so that it happens once: the flag flips to true before the event is
        // built.
        if (cachedEventSent == false) {
            // If no open time was recorded, it is set now, so the duration comes out near zero.
            if (feedOpenTime != null && feedOpenTime == 0L) {
                feedOpenTime = System.currentTimeMillis()
            }
            cachedEventSent = true

            val properties = arrayListOf<Property>()
            val json = JSONObject()
            properties.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
            properties.add(Property("user", AuthPrefsUtil.getUserId()))

            json.put("profile_id", AuthPrefsUtil.getPrimaryClub())
            json.put("user_id", AuthPrefsUtil.getUserId())

            // Feed types other than home and explore fall through to the else branch.
            val eventName = when (feedType) {
                FeedType.HOME.feedType -> "view_cached_friends_feed"
                FeedType.EXPLORE.feedType -> "view_cached_explore_feed"
                else -> ""
            }

            feedOpenTime?.let { startTime ->
                val endTime = System.currentTimeMillis()

                // The elapsed milliseconds are turned into seconds before formatting; for example,
                // a start of 1000 and an end of 3500 give 2.5.
                val actualTime =
                    (endTime.minus(startTime).toDouble().div(1000)).toStringWithTwoDecimalPlaces().toString()
                json.put("duration", actualTime)
                actualTime?.let {
                    properties.add(Property("duration", actualTime))
                }
            }

            // The same data goes out twice, once as a Property list and once as the JSON object
            // sent to mixpanel.
            AnalyticsApiImpl.trackWithProperties(appContext, eventName, properties)
            AnalyticsApiImpl.mixpanelController.mixpanel?.track(eventName, json)
        }

    }

    /** New zaps of the profiles this one follows arrive on /comm/{profileId}/zaps. */
    fun subscribeNewZaps(profileId: String) {
        // If no RoomMessenger is registered, the safe call makes this a no-op.
        ServiceRegistry.getService(RoomMessenger::class.java)?.subscribeZaps(profileId, mqttCallback)
    }

    fun unsubscribeNewZaps(profileId: String) {
        ServiceRegistry.getService(RoomMessenger::class.java)?.unsubscribeZaps(profileId)
    }

    private inner class MqttZapCallback : MqttCallback {
        override fun connectionLost(cause: Throwable?) {
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            try {
                // The payload text is parsed as NewZapInfo JSON; any parse or handling exception
                // is caught and the message is dropped.
                val newZapInfo = Gson().fromJson(message.toString(), NewZapInfo::class.java)

                // The first message creates the list. Later ones append to it, then it is
                // posted (messages arrive off the main thread) so observers are notified.
                val tempList = liveZapInfos.value ?: ArrayList()
                tempList.add(newZapInfo)

                liveZapInfos.postValue(tempList)
            } catch (ex: Exception) {
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }
    }

    override fun onCleared() {
        // Cancelling the scope stops pending feed requests before the ViewModel is torn down.
        coroutineScope.cancel()
        super.onCleared()
    }
}
