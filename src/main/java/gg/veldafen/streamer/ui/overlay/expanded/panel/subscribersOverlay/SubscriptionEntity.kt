/*
 * Holds one subscription event. The JSON keys "id" and "timestamp" map to eventId and timeStamp,
 * and every field is nullable.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.subscribersOverlay

import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.User
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionEntity(
    val eventType: String?,
    val detailedEventType: String?,
    val platform:String?,
    @Json(name = "id")
    val eventId: String?,
    @Json(name = "timestamp")
    val timeStamp: Long?,
    val user: User?
)
