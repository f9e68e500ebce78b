// Stand-in for the RTMP client library's H.264 video encoder (the library is not served; the
// hardware encoder belongs to the device): it keeps the size, frame rate and bitrate the stream
// asks for and tracks running state, but encodes nothing and gives no input surface.
package videocodec

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.nio.ByteBuffer

enum class EncoderInputFormat { SURFACE, YUV420PLANAR, YUV420SEMIPLANAR }

interface VideoEncoderListener {
    fun onInputReady(sps: ByteBuffer, pps: ByteBuffer)
    fun onInputFailed(sps: ByteBuffer, pps: ByteBuffer)
    fun onFlushRetry(h264Buffer: ByteBuffer, info: MediaCodec.BufferInfo)
    fun onFormatChanged(mediaFormat: MediaFormat)
}

class VideoEncoder(val listener: VideoEncoderListener, val context: Context) {
    var width = 640
    var height = 480
    var frameRate = 30
    var bitRate = 1200 * 1024
    val bitrate: Int get() = bitRate
    var running = false
    var inputSurface: Surface? = null
    /** Created on first use; the stand-in never configures or starts it. */
    val codec: MediaCodec by lazy { MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC) }

    fun prepare(
        width: Int, height: Int, fps: Int, bitRate: Int, rotation: Int, hardwareRotation: Boolean,
        iFrameInterval: Int, format: EncoderInputFormat, avcProfile: Int, avcProfileLevel: Int
    ): Boolean {
        this.width = width
        this.height = height
        this.frameRate = fps
        this.bitRate = bitRate
        return true
    }

    fun start(resetTs: Boolean) {
        running = true
    }

    fun stop() {
        running = false
    }

    fun release() {
        running = false
        inputSurface = null
    }
}
