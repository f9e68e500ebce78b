// Stand-in for the microphone / internal-audio capture (AudioRecord and AudioPlaybackCapture belong
// to the device): it keeps the capture settings and recording state the stream sets, and delivers
// no PCM to its callback.
package app.listeners2

import android.content.Context
import android.media.AudioFormat
import android.media.projection.MediaProjection
import app.codec.EncodedChunk

class StreamAudioSource(val onPcm: (EncodedChunk) -> Unit, val context: Context) {
    var mediaProjection: MediaProjection? = null
    var sampleRate = 44100
    var stereo = true
    var channels = AudioFormat.CHANNEL_IN_STEREO
    var bufferSize = 4096
    var micEnabled = false
    var internalAudioEnabled = false
    var muted = false
    /** Internal-audio share in percent and as a fraction (75 and 0.75). */
    var opacityPercent = 100
    var opacity = 1.0
    val internalAudioPercentage: Int get() = opacityPercent
    var isRecording = false
    var isEncoding = false

    fun start(mediaProjection: MediaProjection?, sampleRate: Int, stereo: Boolean) {
        this.mediaProjection = mediaProjection
        this.sampleRate = sampleRate
        this.stereo = stereo
        isRecording = true
    }

    fun startEncoding(bufferSize: Int, sampleRate: Int, mic: Boolean, internal: Boolean) {
        isEncoding = true
    }

    fun stopEncoding() {
        isEncoding = false
    }

    fun stopRecording(release: Boolean) {
        isRecording = false
        isEncoding = false
    }
}
