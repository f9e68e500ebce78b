package com.google.firebase.messaging

import android.util.Log
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import roommembers.AudioChannelHost
import callbacks.ValueConsumer
import chat.events.ChatListener
import com.esafirm.imagepicker.features.ImagePickerActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.util.DateTimeUtil
import connector.AnalyticsBridge
import crashanalytics.AnalyticsDeps
import crashanalytics.AnalyticsListener
import com.google.firebase.database.DataSnapshot
import deferred.DeferredTask
import deferred.TaskResult
import dispatch.EventMulticaster
import eventhandlers.EventHandler
import events.ConnectorEventLogger
import events.HandlerRegistry
import events.TimedEventLogger
import image.chat.FullScreenImageFragment
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.streamer.utils.LiveEvent
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import logging.Logger
import picker.PickerCallback
import player.ListenerGroup
import player.PlaybackSnapshot
import player.PlayerController
import player.PlayerSession
import rollouts.RolloutsComponent
import app.registry.ServiceRegistry
import sessionevents.SessionEventDispatcher
import sorting.MediaUtil
import sorting.SearchSeeker
import sorting.StreamInfo
import app.rooms.adapter.RoomSharedViewModel

/**
 * One object serves many callback interfaces. b is cast to the type each callback expects, so a
 * mismatched b throws ClassCastException. Where a method switches on a, a picks the branch.
 */
class m0_2(
    @JvmField val b: Any,
    @JvmField val a: Int,
) : OnCompleteListener<Any>,
    ActivityResultCallback<Any?>,
    ListenerGroup.Event<PlayerController.EventListener>,
    SearchSeeker.TimeConverter,
    EventMulticaster.Action<Any?>,
    DeferredTask.TaskResultListener<Any>,
    ValueConsumer<Any?>,
    Continuation<Any, Any>,
    SwipeRefreshLayout.OnRefreshListener,
    BottomNavigationView.b_2 {
    override fun toTarget(time: Long): Long {
        val info = b as StreamInfo
        // Multiplying before dividing keeps precision. For example, time 500,000 with sampleRate
        // 44,100 gives 22,050. The result is clamped to [0, sampleCount - 1].
        return MediaUtil.constrainValue(time * info.sampleRate / 1000000L, 0L, info.sampleCount - 1L)
    }

    override fun accept(o: Any?) {
        val viewModel = b as RoomSharedViewModel
        // A null event is still wrapped and published.
        val event = o as RoomPusherEvent?
        viewModel.pusherEvents.publish(LiveEvent(event))
    }

    override fun onActivityResult(result: Any?) {
        val activity = b as ImagePickerActivity
        val activityResult = result as ActivityResult
        val resultCode = activityResult.resultCode
        // 0 is RESULT_CANCELED and -1 is RESULT_OK. Any other code leaves the activity open and
        // does nothing.
        if (resultCode == 0) {
            activity.a.b(activity)
            activity.setResult(0)
            activity.finish()
        } else if (resultCode == -1) {
            activity.a.c(activity, PickerCallback(activity))
        }
    }

    override fun onResult(result: TaskResult<Any>) {
        when (a) {
            6 -> {
                val deps = b as AnalyticsDeps
                val logger = Logger.DEFAULT
                logger.debug("AnalyticsConnector now available.")
                val bridge = result.get() as AnalyticsBridge
                val eventLogger = ConnectorEventLogger(bridge)
                val listener = AnalyticsListener()
                // A null handle means registration failed. The "clx" origin is tried first and
                // "crash" only as a fallback. Success on the fallback logs the update warning.
                var handle = bridge.register("clx", listener)
                if (handle == null) {
                    // Level 3 is Log.DEBUG, so this message is emitted only when debug logging is
                    // enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d(
                            "FirebaseCrashlytics",
                            "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                            null
                        )
                    }
                    handle = bridge.register("crash", listener)
                    if (handle != null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                            null
                        )
                    }
                }
                if (handle != null) {
                    logger.debug("Registered Firebase Analytics listener.")
                    val registry = HandlerRegistry()
                    val timedLogger = TimedEventLogger(eventLogger, TimeUnit.MILLISECONDS)
                    // Under deps' lock, pending handlers are copied and both fields on listener
                    // and deps are set. Code that also locks deps never sees the pair half set.
                    synchronized(deps) {
                        for (handler in deps.pendingHandlers as ArrayList<EventHandler>) {
                            registry.add(handler)
                        }
                        listener.eventReceiver = registry
                        listener.eventLogger = timedLogger
                        deps.eventReceiver = registry
                        deps.eventLogger = timedLogger
                    }
                } else {
                    logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null)
                }
            }
            else -> {
                (result.get() as RolloutsComponent).register()
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
                }
            }
        }
    }

    override fun invoke(listener: PlayerController.EventListener) {
        val source = b
        when (a) {
            // a 2 passes b as a snapshot. Any other value reads state and tracks from b's session
            // holder.
            2 -> listener.onSnapshot(source as PlaybackSnapshot)
            else -> {
                val info = (source as PlayerSession.Holder).info
                listener.onPlaybackUpdated(info.state, info.tracks.info)
            }
        }
    }

    override fun onRefresh() {
        val host = b as AudioChannelHost
        // If no ChatListener is registered, closing is skipped and the refresh still runs.
        val chatListener = ServiceRegistry.getService(ChatListener::class.java) as ChatListener?
        chatListener?.onClose()
        val viewModel = host.lobbyViewModel
        val roomInfo = host.roomInfo
        // With no roomInfo, roomId is null and is still passed to fetchRoomDetails.
        val roomId: String? = roomInfo?._id
        val activity = host.requireActivity()
        viewModel.fetchRoomDetails(activity, roomId)
    }

    override fun perform(o: Any?) {
        val error = b as Exception
        (o as SessionEventDispatcher).onSessionError(error)
    }

    override fun onComplete(task: Task<Any>) {
        when (a) {
            // Completes with null whatever the task's outcome. trySetResult does not throw if the
            // source is already complete.
            0 -> (b as o0_2.a_2).b.trySetResult(null)
            else -> {
                val fragment = b as FullScreenImageFragment
                try {
                    // task.result throws if the task failed. The catch below then leaves the views
                    // as they were.
                    val result = task.result as DataSnapshot?
                    val message: RoomChatMessage? = if (result != null) {
                        result.getValue(RoomChatMessage::class.java)
                    } else {
                        null
                    }
                    // A null rootView leaves both fields unchanged.
                    val senderView = fragment.rootView?.findViewById<TextView>(R.id.sender_name)
                    senderView?.text = message?.sender
                    val timestampView = fragment.rootView?.findViewById<TextView>(R.id.timestamp)
                    if (timestampView != null) {
                        // Stays null when there is no message, which clears the timestamp text.
                        var formatted: String? = null
                        if (message != null) {
                            val serverTimestamp = message.serverTimestamp
                            formatted = DateTimeUtil.formatTimestamp(serverTimestamp.toString())
                        }
                        timestampView.text = formatted
                    }
                } catch (e: Exception) {
                    // Failures while showing the message are ignored.
                }
            }
        }
    }

    override fun then(task: Task<Any>): Any? {
        val latch = b as CountDownLatch
        // Called once the task finishes, successful or not, so waiters on the latch are always
        // released.
        latch.countDown()
        return null
    }
}
