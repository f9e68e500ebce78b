/*
 * Donation fields read from JSON; each one is nullable, so any key may be missing or null.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Donation(
    val amount: Double?,
    val currency: String?,
    val amountText: String?,
    val imageUrlStream: String?,
    val imageUrlApp: String?,
    val donationText: String?,
)
