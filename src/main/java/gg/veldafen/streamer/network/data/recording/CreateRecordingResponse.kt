/*
 * Wraps one non-null Data, unlike GetOverlayUrlResponse, whose data may be null.
 */
package gg.veldafen.streamer.network.data.recording

import androidx.annotation.Keep

@Keep
data class CreateRecordingResponse(
    val data: Data,
)
