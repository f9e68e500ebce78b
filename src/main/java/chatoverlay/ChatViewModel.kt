package chatoverlay

import analytics.ToastOverlay
import androidx.lifecycle.d0_2
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatEntity
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import yj.k_2
import yj.t_2

class ChatViewModel(moshi: t_2) {
    /**
     * Seeded into messagesLiveData when ChatReplyView first builds its view.
     */
    val messages: ArrayList<ChatOverlayModel> = ArrayList()
    val queue:ToastOverlay=ToastOverlay()
    val messagesLiveData = d0_2<List<ChatOverlayModel>>()
    val replyLiveData = d0_2<ChatReplyOverlayModel>()
    /**
     * Stays true until the first reply is sent, so the note appears only once per view model.
     */
    var showNote: Boolean = true
    val chatEntityAdapter: k_2<ChatEntity> = moshi.a(ChatEntity::class.java)
    /**
     * Mirrored by the popup switch in ChatReplyView.
     */
    var chatPopupEnabled = true
}
