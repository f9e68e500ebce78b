/*
 * Holds MediaMuxer state for writing an H.264 stream to MP4. startMuxer adds the stored track
 * format, starts the muxer, sets the state to RECORDING and notifies the listener. isKeyFrame
 * inspects an encoded buffer without moving its position. Nothing happens in startMuxer until
 * muxer is assigned.
 */
package app.recorder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.nio.ByteBuffer
import recording.ConnectionState
import recording.ConnectionStateListener

class Mp4Recorder {
  var muxer: MediaMuxer? = null
  var videoFormat: MediaFormat? = null
  var trackFormat: MediaFormat? = null
  var stateListener: ConnectionStateListener? = null
  var trackIndex = -1
  var videoTrackIndex = -1
  val bufferInfo = MediaCodec.BufferInfo()
  var muxerStarted = false
  var startTimeUs: Long = 0
  var lastTimeUs: Long = 0
  @JvmField
  var state: ConnectionState = ConnectionState.STOPPED
  var stopRequested = false
  val MIME_TYPE: String = "video/avc"
  fun isKeyFrame(buffer: ByteBuffer): Boolean {
    val backup = ByteArray(5)
    val duplicate = buffer.duplicate()
    // Reads through a duplicate so the caller's buffer position is unchanged; this needs at least
    // five remaining bytes and expects a four-byte start code before the NAL header.
    duplicate[backup, 0, 5]
    if (MIME_TYPE == "video/avc") {
      // The low five bits are the H.264 NAL unit type, where 5 is an IDR slice; for example,
      // header byte 0x65 gives 5.
      val type = (backup[4].toInt() and 0x1F)
      return type == 5
    }
    return false
  }

  fun startMuxer() {
    val muxer = this.muxer
    if (muxer != null) {
      if (!muxerStarted) {
        trackIndex = trackFormat?.let { muxer.addTrack(it) } ?: -1
      }
      this.muxer?.start()
      setState(ConnectionState.RECORDING)
    }
  }

  private fun setState(newState: ConnectionState) {
    Log.d("REcorder", "Muxer started and state Change to ${newState.name}")

    state = newState
    stateListener?.onStateChanged(newState)
  }

  val outputBufferInfo = MediaCodec.BufferInfo()

}
