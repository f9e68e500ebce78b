/*
 * Keep-annotated holder for a nullable upload URL, an overlay URL and a custom-overlay flag.
 */
package gg.veldafen.streamer.infobar

import androidx.annotation.Keep

@Keep
data class OverlayInfo(
    val uploadUrl: String?,
    val overlayUrl: String?,
    val customOverlay: Boolean?
)
