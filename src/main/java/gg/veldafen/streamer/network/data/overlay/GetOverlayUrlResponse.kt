/*
 * Wraps one UploadUrlData that may be null, so readers must check it.
 */
package gg.veldafen.streamer.network.data.overlay

import androidx.annotation.Keep

@Keep
data class GetOverlayUrlResponse(
    val data: UploadUrlData?,
)
