/*
 * Holds nullable type, _id, userId and three time strings beside non-null video, audio, device and
 * screen values.
 */
package gg.veldafen.streamer.network.data.recording

import androidx.annotation.Keep
import gg.veldafen.streamer.network.data.Audio
import gg.veldafen.streamer.network.data.Device
import gg.veldafen.streamer.network.data.Screen
import gg.veldafen.streamer.network.data.Video

/**
 * Unlike CreateRecordingRequestData, this has no app or os field.
 */
@Keep
data class Data(
    val type: String?,
    val _id: String?,
    val video: Video,
    val audio: Audio,
    val device: Device,
    val screen: Screen,
    val userId: String?,
    val startTime: String?,
    val createdAt: String?,
    val updatedAt: String?,
)
