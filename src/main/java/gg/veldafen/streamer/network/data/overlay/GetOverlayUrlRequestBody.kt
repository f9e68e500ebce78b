/*
 * Bundles a MIME type string, a Long size and a reason string.
 */
package gg.veldafen.streamer.network.data.overlay

import androidx.annotation.Keep

@Keep
data class GetOverlayUrlRequestBody(
    val mimeType: String,
    val size: Long,
    val reason: String,
)
