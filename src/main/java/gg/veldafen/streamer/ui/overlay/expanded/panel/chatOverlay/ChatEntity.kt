/*
 * Chat event record holding event metadata, the platform, a message payload and the sending user,
 * all nullable, with id and timestamp renamed.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatEntity(
  val eventType: String?,
  val detailedEventType: String?,
  val platform: String?,
  @Json(name = "id") val eventId: String?,
  @Json(name = "timestamp") val timeStamp: Long?,
  val payload: Payload?,
  val user: User?
)
