/*
 * Event payload that may carry a chat Message, a Donation, both or neither.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.Message

@Keep
@JsonClass(generateAdapter = true)
data class Payload(
    val message: Message?,
    val donation: Donation?,
)
