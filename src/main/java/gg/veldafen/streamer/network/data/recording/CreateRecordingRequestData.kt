/*
 * Groups the video, audio, app, device, os and screen values into one object, and all six are
 * non-null.
 */
package gg.veldafen.streamer.network.data.recording

import androidx.annotation.Keep
import gg.veldafen.streamer.network.data.App
import gg.veldafen.streamer.network.data.Audio
import gg.veldafen.streamer.network.data.Device
import gg.veldafen.streamer.network.data.Os
import gg.veldafen.streamer.network.data.Screen
import gg.veldafen.streamer.network.data.Video

@Keep
data class CreateRecordingRequestData(
    val video: Video,
    val audio: Audio,
    val app: App,
    val device: Device,
    val os: Os,
    val screen: Screen,
)
