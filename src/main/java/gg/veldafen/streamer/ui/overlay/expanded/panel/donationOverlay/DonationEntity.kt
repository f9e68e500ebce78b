/*
 * Event envelope for a donation: type strings, platform, id, timestamp, a Payload and the User.
 * The Json annotations map the JSON keys "id" and "timestamp" onto eventId and timeStamp.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.User

@Keep
@JsonClass(generateAdapter = true)
data class DonationEntity(
    val eventType: String?,
    val detailedEventType: String?,
    val platform: String?,
    @Json(name = "id") val eventId: String?,
    @Json(name = "timestamp") val timeStamp: Long?,
    val payload: Payload?,
    val user: User?,
)
