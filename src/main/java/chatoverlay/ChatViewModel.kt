/*
 * Shared state for the chat overlay views: the message list and the LiveData that publishes it,
 * the reply channel, the one-time note flag and the popup toggle. It also holds a Moshi adapter
 * for ChatEntity and a ToastOverlay queue.
 */
package chatoverlay

import analytics.ToastOverlay
import androidx.lifecycle.MutableLiveData
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatEntity
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class ChatViewModel(moshi: Moshi) {
    val messages: ArrayList<ChatOverlayModel> = ArrayList()
    val queue:ToastOverlay=ToastOverlay()
    val messagesLiveData = MutableLiveData<List<ChatOverlayModel>>()
    val replyLiveData = MutableLiveData<ChatReplyOverlayModel>()
    /**
     * Starts true; ChatReplyView.sendReply sets it false after the first reply.
     */
    var showNote: Boolean = true
    val chatEntityAdapter: JsonAdapter<ChatEntity> = moshi.adapter(ChatEntity::class.java)
    var chatPopupEnabled = true
}
