package com.google.firebase.messaging

import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import roommembers.AudioChannelHost
import chat.events.ChatListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.util.DateTimeUtil
import com.google.firebase.database.DataSnapshot
import image.chat.FullScreenImageFragment
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.streamer.utils.LiveEvent
import java.util.concurrent.CountDownLatch
import app.registry.ServiceRegistry
import app.rooms.adapter.RoomSharedViewModel

/**
 * One object serves many callback interfaces. target is cast to the type each callback expects, so
 * a mismatched target throws ClassCastException. Where a method switches on kind, kind picks the
 * branch. The R8-merged library callbacks (ExoPlayer, Crashlytics, Firebase sessions) are left out.
 */
class RoomMultiCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : OnCompleteListener<Any>,
    ActivityResultCallback<Any?>,
    io.reactivex.functions.Consumer<Any?>,
    Continuation<Any, Any>,
    SwipeRefreshLayout.OnRefreshListener {
    override fun accept(value: Any?) {
        val viewModel = target as RoomSharedViewModel
        // A null event is still wrapped and published.
        val event = value as RoomPusherEvent?
        @Suppress("UNCHECKED_CAST") viewModel.roomPusherEvents.postValue(LiveEvent(event) as LiveEvent<RoomPusherEvent>)
    }

    // The image picker library's result case (R8-merged library code) is left out.
    override fun onActivityResult(result: Any?) { }

    override fun onRefresh() {
        val host = target as AudioChannelHost
        // If no ChatListener is registered, closing is skipped and the refresh still runs.
        ServiceRegistry.getService(ChatListener::class.java)?.onClose()
        val viewModel = host.lobbyViewModel
        // With no roomInfo, roomId is null and is still passed to fetchRoomDetails.
        val roomId: String? = host.roomInfo?._id
        viewModel.fetchRoomDetails(host.requireActivity(), roomId)
    }

    override fun onComplete(task: Task<Any>) {
        when (kind) {
            // Kind 0 was firebase-messaging's own completion (R8-merged library code).
            0 -> { }
            else -> {
                val fragment = target as FullScreenImageFragment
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
                            // The tree keeps milliseconds; formatTimestamp takes seconds.
                            val serverTimestamp = message.serverTimestamp / 1000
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
        // Called once the task finishes, successful or not, so waiters on the latch are always
        // released.
        (target as CountDownLatch).countDown()
        return null
    }
}
