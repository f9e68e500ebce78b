/*
 * Chat event payload wrapping one nullable Message for JSON.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Payload(
  val message: Message?
)
