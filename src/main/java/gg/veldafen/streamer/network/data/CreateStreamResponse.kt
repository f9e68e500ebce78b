package gg.veldafen.streamer.network.data

import androidx.annotation.Keep

/**
 * The created stream: where to publish it and how it is shown.
 */
@Keep
data class CreateStreamResponse(
    val data: CreatedStream
)

@Keep
data class CreatedStream(
    val rtmpDetails: RtmpDetails,
    val streamTitleExtra: String?,
    val streamUrl: String?,
    val isRecordingEnabled: Boolean?,
    val isPublicStream: Boolean?,
    val stream: Any?
)

@Keep
data class RtmpDetails(
    val streamKey: String?,
    val rtmpUrl: String?
)
