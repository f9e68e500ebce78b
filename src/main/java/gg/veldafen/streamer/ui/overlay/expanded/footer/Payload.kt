/*
 * Nullable pair of viewer counts, read from and written to JSON.
 */
package gg.veldafen.streamer.ui.overlay.expanded.footer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Payload(
    val totalViewers: Int?,
    val currentViewers: Int?
)
