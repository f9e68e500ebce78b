/*
 * Posts a chat reply model as a comment on the stream whose id is the start intent's "stream_id"
 * extra. Nothing is sent without an intent or an id.
 */
package app.stream.service

import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel

suspend fun sendReplyInChat(service: StreamService, model: ChatReplyOverlayModel) {
    val intent = service.startIntent
    if (intent != null) {
        val streamId = intent.getStringExtra("stream_id")
        if (streamId != null) {
            service.repository.apiService.sendStreamComment(streamId, model)
        }
    }
}
