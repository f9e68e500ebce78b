/*
 * Immutable wrapper for one non-null comment string, kept by @Keep.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import androidx.annotation.Keep

@Keep
data class ChatReplyOverlayModel(
  val comment: String
)
