package audiocodec

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/** Receives what the AAC encoder produces. */
interface AudioEncoderListener {
    fun onAudioFormat(mediaFormat: MediaFormat)
    fun onAudioData(buffer: ByteBuffer, info: MediaCodec.BufferInfo)
}
