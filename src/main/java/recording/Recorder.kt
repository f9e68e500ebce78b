package recording

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/** Writes the encoded stream to a file while recording (registered in ServiceRegistry). */
interface Recorder {
    fun prepare()
    fun start(callbackListener: ConnectionStateListener)
    fun pause()
    fun resume()
    fun stop()
    fun onAudioFormat(mediaFormat: MediaFormat)
    fun onVideoFormat(mediaFormat: MediaFormat)
    fun writeAudioSample(audioBuffer: ByteBuffer, audioInfo: MediaCodec.BufferInfo)
    fun writeVideoSample(videoBuffer: ByteBuffer, videoInfo: MediaCodec.BufferInfo)
}
