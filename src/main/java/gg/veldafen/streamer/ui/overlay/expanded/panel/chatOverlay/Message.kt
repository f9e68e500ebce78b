/*
 * Chat message body holding nullable text, serialized through MessageJsonAdapter.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Message(
  val text: String?
)
