/*
 * One ScreenRecorder is driven by hand: prepare, start with a listener, format callbacks, sample
 * writes, pause, resume and stop. Each ConnectionState it reports is appended to states. Video
 * samples are seven-byte H.264 buffers, so key frames can be signalled either by the NAL unit type
 * or by the codec's key-frame flag. After stop, the DCIM/Turnip folder is searched for the MP4.
 */
package app.recording

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recording.ConnectionState
import java.io.File
import java.nio.ByteBuffer

/** Screen recording: the recorder's state rules, and the file it writes where the recordings list reads. */
@RunWith(RobolectricTestRunner::class)
class ScreenRecorderTest {
    private val states = mutableListOf<ConnectionState?>()
    private val recorder = ScreenRecorder(RuntimeEnvironment.getApplication())

    /**
     * Bytes 0, 0, 0, 1 form the Annex B start code, and the next byte carries the NAL unit type.
     * In H.264, type 5 is an IDR slice and type 1 a non-IDR slice.
     */
    private fun frame(naluType: Int) = ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, naluType.toByte(), 0x11, 0x22))
    /**
     * Offset 0 and size 7 cover the whole buffer from frame, and every sample has a presentation
     * time of 1000 µs.
     */
    private fun info(flags: Int) = MediaCodec.BufferInfo().apply { set(0, 7, 1_000L, flags) }

    @Test
    fun recordingWaitsForKeyFramesAndLandsInTheRecordingsFolder() {
        recorder.prepare()
        recorder.start { states.add(it) }
        assertEquals(ConnectionState.STARTED, states.last())

        // No track until both formats are known and a key frame arrives.
        recorder.writeVideoSample(frame(5), info(0))
        assertEquals(ConnectionState.STARTED, states.last())
        recorder.onVideoFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
        recorder.onAudioFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2))
        // With both formats known, a non-key frame still leaves the state at STARTED.
        recorder.writeVideoSample(frame(1), info(0))
        assertEquals(ConnectionState.STARTED, states.last())
        recorder.writeVideoSample(frame(5), info(0))
        assertEquals(ConnectionState.RECORDING, states.last())

        // After a pause, writing resumes only on the next key frame.
        recorder.pause()
        assertEquals(ConnectionState.PAUSED, states.last())
        recorder.resume()
        // A non-key frame after resume leaves the state at RESUMED. The next frame is NAL type 1
        // but carries the key-frame flag, and that is enough to return to RECORDING.
        recorder.writeVideoSample(frame(1), info(0))
        assertEquals(ConnectionState.RESUMED, states.last())
        recorder.writeVideoSample(frame(1), info(MediaCodec.BUFFER_FLAG_KEY_FRAME))
        assertEquals(ConnectionState.RECORDING, states.last())

        recorder.stop()
        assertEquals(ConnectionState.STOPPED, states.last())
        // The recordings list reads DCIM/Turnip.
        val listed = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Turnip")
        // Only the file name's prefix and extension are checked.
        assertTrue(listed.listFiles()!!.any { it.name.startsWith("Acme-Screen-record-") && it.name.endsWith(".mp4") })
    }

    @Test
    fun callsBeforePrepareChangeNothing() {
        // Without prepare, start never calls the listener, and pause and stop report nothing
        // either.
        recorder.start { states.add(it) }
        recorder.pause()
        recorder.stop()
        assertTrue(states.isEmpty())
    }
}
