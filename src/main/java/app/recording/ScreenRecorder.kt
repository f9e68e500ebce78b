/*
 * Writes encoded screen video and audio samples into an MP4 file through an Mp4Recorder session
 * holding the muxer, track indices, timing and state. prepare must run first, because every other
 * method does nothing while the session is null. start opens the file, the format callbacks supply
 * track formats, the write methods feed samples, and stop finalizes the file and hands it to the
 * media scanner. Samples are written only in the RECORDING state, and pause/resume shift later
 * timestamps back by the time spent paused.
 */
package app.recording

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import recording.ConnectionState
import recording.Recorder
import recording.ConnectionStateListener
import app.recorder.Mp4Recorder
import java.io.File
import java.nio.ByteBuffer

class ScreenRecorder(private val context: Context) : Recorder {
    /**
     * Created by prepare and kept across stop, so formats already received survive for a later
     * start.
     */
    private var session: Mp4Recorder? = null
    private var outputFile: File? = null

    override fun resume() {
        session?.also { recorder ->
            recorder.lastTimeUs += System.nanoTime() / 1000 - recorder.startTimeUs
            // RESUMED alone writes nothing; writeVideoSample switches to RECORDING at the next key
            // frame, so the output continues on a key frame.
            recorder.state = ConnectionState.RESUMED
            recorder.stateListener?.onStateChanged(recorder.state)
        }
    }

    override fun pause() {
        session?.also { recorder ->
            recorder.startTimeUs = System.nanoTime() / 1000
            recorder.state = ConnectionState.PAUSED
            recorder.stateListener?.onStateChanged(recorder.state)
        }
    }

    override fun onAudioFormat(mediaFormat: MediaFormat) {
        session?.also { recorder ->
            recorder.trackFormat = mediaFormat
            recorder.muxerStarted = false
        }
    }

    override fun writeAudioSample(
        audioBuffer: ByteBuffer,
        audioInfo: MediaCodec.BufferInfo
    ) {
        session?.also { recorder ->
            if (recorder.state == ConnectionState.RECORDING) {
                // Audio goes into its own BufferInfo and track index, with the same pause offset
                // subtracted as for video.
                recorder.outputBufferInfo.also { info ->
                    info.flags = audioInfo.flags
                    info.offset = audioInfo.offset
                    info.size = audioInfo.size
                    info.presentationTimeUs = audioInfo.presentationTimeUs - recorder.lastTimeUs
                    try {
                        // Write failures are logged and the sample dropped, so one bad buffer does
                        // not end the recording.
                        recorder.muxer?.writeSampleData(recorder.trackIndex, audioBuffer, info)
                    } catch (e: IllegalStateException) {
                        Log.i("MediaRecorder", "Write error", e)
                    } catch (e: IllegalArgumentException) {
                        Log.i("MediaRecorder", "Write error", e)
                    }
                }

            }
        }
    }

    override fun writeVideoSample(
        videoBuffer: ByteBuffer,
        videoInfo: MediaCodec.BufferInfo
    ) {
        session?.also { recorder ->
            when (recorder.state) {
                ConnectionState.STARTED -> {
                    // The video track is added only once the video format is known and either
                    // trackFormat is set or the muxer has already started.
                    if (recorder.videoFormat != null && (recorder.trackFormat != null || recorder.muxerStarted)) {
                        // The flags test matches only when the key-frame bit is the sole flag set;
                        // otherwise isKeyFrame inspects the buffer itself.
                        if (videoInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || recorder.isKeyFrame(videoBuffer)) {
                            recorder.videoTrackIndex = recorder.videoFormat?.let {recorder.muxer?.addTrack(it)} ?: -1
                            recorder.startMuxer()
                        }
                    }
                }
                ConnectionState.RESUMED -> {
                    if (videoInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || recorder.isKeyFrame(videoBuffer)) {
                        recorder.state = ConnectionState.RECORDING
                        recorder.stateListener?.onStateChanged(recorder.state)
                    }
                }
                else -> {}
            }
            // The frame that triggered a state change above is written here too if the state is
            // RECORDING by now.
            if (recorder.state == ConnectionState.RECORDING) {
                recorder.bufferInfo.also { info ->
                    info.flags = videoInfo.flags
                    info.offset = videoInfo.offset
                    info.size = videoInfo.size
                    info.presentationTimeUs = videoInfo.presentationTimeUs - recorder.lastTimeUs
                    try {
                        recorder.muxer?.writeSampleData(recorder.videoTrackIndex, videoBuffer, info)
                    } catch (e: IllegalStateException) {
                        Log.i("MediaRecorder", "Write error", e)
                    } catch (e: IllegalArgumentException) {
                        Log.i("MediaRecorder", "Write error", e)
                    }
                }
            }
        }
    }

    override fun onVideoFormat(mediaFormat: MediaFormat) {
        session?.also { recorder ->
            recorder.videoFormat = mediaFormat
            recorder.stopRequested = false
        }
    }

    override fun stop() {
        session?.also { recorder ->
            recorder.state = ConnectionState.STOPPED
            // Exceptions from stopping the muxer are ignored, so the state reset below always
            // runs.
            recorder.muxer?.also { muxer ->
                try {
                    muxer.stop()
                    recorder.muxer?.release()
                } catch (ignored: Exception) {
                }
            }
            recorder.muxer = null
            // Indices return to -1 and times to 0, so the next start begins with fresh tracks and
            // no pause offset.
            recorder.videoTrackIndex = -1
            recorder.trackIndex = -1
            recorder.startTimeUs = 0
            recorder.lastTimeUs = 0
            recorder.stateListener?.onStateChanged(recorder.state)
        }
        outputFile?.also { file ->
            val paths = arrayOf(file.toString())
            val mimeTypes = arrayOf("video/mp4")
            // The scan makes the finished MP4 visible to other apps through the media store.
            MediaScannerConnection.scanFile(context, paths, mimeTypes, null)
        }
    }

    override fun start(callbackListener: ConnectionStateListener) {
        session?.also { recorder ->
            val outputDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM + File.separator + "Turnip")
            // The name ends in the start time as hexadecimal milliseconds, e.g. 255 ms gives 'ff'.
            var out = File(outputDir.toString(), "Acme-Screen-record-" +
                    System.currentTimeMillis().toString(16)
                    + ".mp4")
            out = out.also { outputFile = it }
            if (!out.parentFile!!.exists()) {
                out.parentFile!!.mkdirs()
            }
            val outputPath = out.canonicalPath
            recorder.stateListener = callbackListener
            if (outputPath != null) {
                Log.d("MediaRecorder", "PAth: $outputPath")
                recorder.muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                recorder.stateListener = callbackListener
                recorder.state = ConnectionState.STARTED
                recorder.stateListener?.onStateChanged(recorder.state)
                // If stopRequested is still set and a trackFormat is known, the muxer is started
                // here instead of waiting for a key frame.
                if (recorder.stopRequested && recorder.trackFormat != null) {
                    recorder.startMuxer()
                }
            } else {
                throw Exception("Unable to create recording file")
            }
        }
    }

    override fun prepare() {
        session = Mp4Recorder()
    }
}
