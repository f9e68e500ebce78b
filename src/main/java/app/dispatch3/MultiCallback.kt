/*
 * Serves as several listener interfaces at once, and each callback casts target to the type it
 * expects, so an instance only works for the callbacks that match what target holds; kind is read
 * only by then. Room events are checked against the fragment's room and club ids, then applied in
 * place or handed to UI-thread runnables. A refresh reloads the zap feed and replays a pending zap
 * state once. Deep-link results store or apply a referrer id, and Task results are copied into a
 * TaskCompletionSource.
 */
package app.dispatch3

import com.pixplicity.easyprefs.library.Prefs

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dispatch.ActionRunnable
import app.dispatch2.MultiTaskRunnable
import app.util2.AvatarColors
import chat.events.ChatEventType
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.tabs.TabLayout
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.ZapEmptyFeedObject
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.splashscreen.SplashScreenActivity

/**
 * Callback shared by several listener interfaces; [kind] selects the behaviour where one method serves several cases.
 */
class MultiCallback(val target: Any,
                    val kind: Int)
    : io.reactivex.functions.Consumer<Any?>,
      com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy,
      Continuation<Any?, Any?>,
      OnFailureListener,
      SwipeRefreshLayout.OnRefreshListener,
      OnSuccessListener<Any?>,
      DeepLinkListener
{
    // The cast of target throws ClassCastException if this instance was built for another
    // listener, and a null event is ignored.
    override fun accept(t: Any?)
    {
        val fragment = target as RoomDetailsContainerFragment
        val event = t as RoomPusherEvent?

        if (event != null)
        {
            val payload = event.payload
            val payloadClubId = payload?.clubId
            val roomInfoClubId = fragment.roomInfo?.club?._id
            // Two null ids also count as equal; for example, a payload with no clubId matches a
            // room whose club is unset.
            val sameClubId = payloadClubId == roomInfoClubId

            val payloadRoomId = payload?._id
            val roomInfoRoomId = fragment.roomInfo?._id
            val sameRoomId = payloadRoomId == roomInfoRoomId

            when (event.eventType) {
                ChatEventType.UPDATE_PUBLISHER.eventName -> {
                    // A null payload, or a publisher flag that is false or null, takes the second
                    // branch; both runnables get the fragment and the whole event.
                    if (payload?.publisher == true)
                        fragment.activity?.runOnUiThread(MultiTaskRunnable(10, fragment, event))
                    else
                        fragment.activity?.runOnUiThread(ActionRunnable(8, fragment, event))
                }
                ChatEventType.ROOM_UPDATE.eventName -> {
                    // The room data is updated in place before roomInfoRefresh is posted to the
                    // main looper, so the refresh reads the new values.
                    if (sameRoomId && payload != null) {
                        fragment.roomInfo?.updateAllData(payload)
                        Handler(Looper.getMainLooper()).post(fragment.roomInfoRefresh)
                    }
                }
                ChatEventType.CLUB_ROLE_CHANGE.eventName -> {
                    if (sameClubId)
                    {
                        // Only the club ids were compared here, so event.payload may still be null
                        // when it is passed on.
                        fragment.roomInfo?.updateRole(event.payload)
                        Handler(Looper.getMainLooper()).post(fragment.roomInfoRefresh)
                    }
                }
                ChatEventType.KICK_ROOM.eventName -> {
                    // Kick events leave the room without checking the room or club id.
                    fragment.leaveRoomAndFinish()
                }
                else -> {
                }
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int)
    {
        val tabOptions = target as Pair<*, *>
        // first must be a list holding a CharSequence at every position; for example, position 2
        // needs at least three titles.
        tab.text = (tabOptions.first as List<*>)[position] as CharSequence
    }

    override fun onRefresh()
    {
        val fragment = target as HomeAllZapListFragment
        fragment.isRefreshing = true;fragment.loadFeed()
        val data = fragment.pendingZapState
        if (data != null)
        {
            val zap = data.zap
            // A zap of any other type is not restored.
            when (zap) {
                is ZapEmptyFeedObject -> {fragment.restoreEmptyZap(data.yPosition,data.timestamp)}
                is ZapDetails -> {fragment.restoreZap(zap,data.timestamp,data.yPosition,data.xPosition,data.chainLength,data.swipeFromZapId,data.chainId)}
            }
        }
        // The pending state is cleared after the replay, so a later refresh does not restore it
        // again.
        fragment.pendingZapState = null
        // The shimmer is shown only when the adapter and its items exist and the list is empty; a
        // null adapter skips it.
        if (fragment.zapAdapter?.items?.isEmpty() == true)
        {
            with(fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout)
            {
                visibility = View.VISIBLE
                startShimmer()
            } }
    }

    // Failures are ignored.
    override fun onFailure(exception: Exception) { }

    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        val owner = target as SplashScreenActivity

        val lookAheadTest = deepLinkResult
        when (lookAheadTest.getStatus()) {
            DeepLinkResult.Status.FOUND -> {
                // deep_link_sub1 takes precedence, and deep_link_value is read only when sub1 is
                // missing.
                var referrUserId = lookAheadTest.deepLink.getStringValue("deep_link_sub1")

                if (referrUserId == null) {
                    referrUserId = lookAheadTest.deepLink.getStringValue("deep_link_value")
                }

                if (referrUserId != null) {
                    // Only the exact string "true" marks a deferred link, whose id is persisted
                    // under ref_user; any other link sets AvatarColors.selectedKey directly.
                    val isDeferred = lookAheadTest.deepLink.getStringValue("is_deferred") == "true"
                    if (isDeferred) {
                        val prefs = Prefs.getPreferences()
                        // This is reached only when Prefs has not been built before the deep link
                        // arrives.
                        if (prefs == null) {
                            throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        }
                        val editor = prefs.edit()
                        editor.putString("ref_user", referrUserId)
                        editor.apply()
                    } else {
                        AvatarColors.selectedKey = referrUserId
                    }
                }
            }
            DeepLinkResult.Status.NOT_FOUND -> Log.d(
                "TurnipApplication",
                "Deep link not found"
            )
            else -> {
                // Any status other than FOUND and NOT_FOUND is logged together with the result's
                // error.
                val deepLinkResultError = lookAheadTest.error
                Log.d(
                    "TurnipApplication",
                    "There was an error getting Deep Link data: $deepLinkResultError"
                )
            }
        }
    }

    override fun onSuccess(t: Any?)
    {
        val owner = target as HomeActivity

        // The success value t is not used.
        owner.onLinkDataReceived()
    }

    override fun then(result: Task<Any?>): Any?
    {
        // Kind 6 does nothing and falls through to return null.
        when (kind)
        {
            // Kind 6 was Crashlytics' report enqueue (R8-merged library code; the served library runs its own).
            6 -> { }
            else ->
            {
                val taskCompletionSource = target as TaskCompletionSource<Any?>

                val task: Task<*> = result

                // A failed task with no exception leaves the source incomplete, and the trySet
                // calls do not throw if the source is already complete.
                if (task.isSuccessful())
                {
                    taskCompletionSource.trySetResult(task.getResult())
                }
                else if (task.getException() != null)
                {
                    taskCompletionSource.trySetException(task.getException()!!)
                }
            }
        }
        // The method returns null in every case, so a chained task gets null rather than the
        // forwarded result.
        return null
    }
}
