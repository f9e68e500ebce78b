/*
 * Wraps an Android MediaCodec AAC encoder on top of BaseMediaEncoder, receiving PCM chunks and
 * handing encoded buffers and output-format changes to the AudioEncoderListener. Callers must call
 * prepare, which picks and configures a codec and leaves running false, before start, which starts
 * the codec and sets running true. Each chunk goes through onUpdate into feedAndDrain, with this
 * object as the listener, so output and input-buffer callbacks come back to the overrides here. A
 * codec error during feeding resets, reconfigures and restarts the codec. The endOfStream flag and
 * lastPtsUs together rate-limit reports when no input buffer is available.
 */
package audioencoder

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import analytics.DebugLog
import app.analytics3.Analytics
import app.analytics3.AnalyticsApiImpl
import app.codec.BaseMediaEncoder
import audiocodec.AudioEncoderListener
import app.codec.CodecSelector
import app.codec.EncodedChunk
import reporting.ErrorReporter
import app.listeners2.UpdateListener
import app.registry.ServiceRegistry
import gg.veldafen.streamer.encoder2.audio.exception.AudioEncoderInitializationException
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale

class AacAudioEncoder(
    private val dataCallback: AudioEncoderListener,
    context: Context
) : BaseMediaEncoder(), BaseMediaEncoder.EncoderListener, UpdateListener {

    /**
     * Overwritten by every prepare call, so error recovery reconfigures with the last prepared
     * rate, not necessarily this default.
     */
    var sampleRate = 32000
    /**
     * 64 * 1024 = 65536 bits per second, used only when onUpdate reconfigures after an error.
     */
    private val bitrate = 64 * 1024
    private val stereo = true
    private val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)

    init {
        this.context = context
    }

    override fun onOutputFormatChanged(format: MediaFormat) {
        dataCallback.onAudioFormat(format)
    }

    /**
     * Always returns null, because PCM is pushed in through onUpdate instead.
     */
    override fun readInputChunk(): EncodedChunk? {
        return null
    }

    override fun onOutputDone(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        dataCallback.onAudioData(buffer, info)
    }

    override fun onUpdate(data: EncodedChunk) {
        // Chunks that arrive before start, or after prepare has cleared running, are dropped
        // silently.
        if (running) {
            try {
                feedAndDrain(data, this, 0)
            } catch (e: MediaCodec.CodecException) {
                // When an encoder error occurs, reset the codec and configure it again.
                codec?.reset()
                // prepare releases this codec and creates a new one with the same bitrate, sample
                // rate and channel setting, and passes 0 as the max input size.
                val currentSampleRate = sampleRate
                // Configure the codec
                prepare(bitrate, currentSampleRate, 0, stereo)
                // Passing false keeps startTimeUs from the first start, so timestamps keep
                // counting from the original start.
                start(start = false)
                val errorLog = "media codec exception| isRecoverable: ${e.isRecoverable} | isTransient: ${e.isTransient}"
                AnalyticsApiImpl.track(context, errorLog)
                // The debug lines are written only when an ErrorReporter is registered.
                ServiceRegistry.getService(ErrorReporter::class.java)?.let { reporter ->
                    reporter.report(e)
                    DebugLog.logDebug("MediaCodec.CodecException Error isRecoverable" + e.isRecoverable)
                    DebugLog.logDebug("MediaCodec.CodecException Error isTransient" + e.isTransient)
                }
            } catch (e: IllegalStateException) {
                // Same recovery path as the CodecException branch, with lighter reporting.
                codec?.reset()
                // Configure the codec
                prepare(bitrate, sampleRate, 0, stereo)
                start(start = false)
                ServiceRegistry.getService(Analytics::class.java)?.track(context, "illegal state codec exception")
                ServiceRegistry.getService(ErrorReporter::class.java)?.report(e)
            }
        }
    }

    /**
     * 5 * 60 * 1000 = 300000 ms between repeated reports.
     */
    private val TIME_THRESH_MS = 5 * 60 * 1000L // 5 min

    override fun onInputReady() {
        // Clears the failure state set by onInputFailed, so the next failure is reported at once.
        if (endOfStream){
            endOfStream = false
            AnalyticsApiImpl.track(context, "Audio Input Buffer Available Again")
        }
    }

    override fun onInputFailed(bufferIndex: Int) {
        val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
        val now = System.currentTimeMillis()
        // lastPtsUs holds the wall-clock ms of the last report here; zeroing it when not already
        // failing makes the first failure in a run always report. Example: a report at 1000000,
        // then a failure at 1200000 is skipped (200000 < 300000), and one at 1400000 reports.
        if (!endOfStream) lastPtsUs = 0L
        if (lastPtsUs == 0L ||  now - lastPtsUs > TIME_THRESH_MS) {
            // First time it happens, OR 5  min has passed since last logged
            endOfStream = true
            AnalyticsApiImpl.track(context, "Audio Input Buffer Not Available")
            lastPtsUs = now
            errorReporter?.report(RuntimeException("Audio Input buffer not available. BufferIndex: $bufferIndex"))
        }
    }

    override fun onFlushRetry() {
        AnalyticsApiImpl.track(context, "Audio Input Buffer Not Available Flush")
    }

    /**
     * Without this, the first failure after a restart could be suppressed by a stale timestamp.
     */
    override fun onStopping() {
        // Reset the time of the last logged input failure
        lastPtsUs = 0L
    }

    private fun findAacEncoder(): MediaCodecInfo? {
        val mediaCodecInfoList = CodecSelector.getAllEncoders("audio/mp4a-latm")
        for (mci in mediaCodecInfoList) {
            // Prefers the first encoder whose lowercased name lacks "omx.google", falls back to
            // the first listed one, and returns null if the list is empty.
            if (!mci.name.lowercase(Locale.getDefault()).contains("omx.google")) {
                return mci
            }
        }
        if (mediaCodecInfoList.size > 0) {
            return mediaCodecInfoList[0]
        }
        return null
    }

    fun prepare(bitrate: Int, sampleRate: Int, maxInputSize: Int, isStereo: Boolean): Boolean {
        // Stored before the try, so these values stay set even when codec creation fails.
        this.sampleRate = sampleRate
        inputEnabled = true
        return try {
            var mediaCodecInfoList: MutableList<MediaCodecInfo> = ArrayList()
            if (selectionMode == CodecSelector.SelectionMode.HARDWARE) {
                mediaCodecInfoList = CodecSelector.getHardwareEncoders("audio/mp4a-latm")
            } else if (selectionMode == CodecSelector.SelectionMode.SOFTWARE) {
                mediaCodecInfoList = CodecSelector.getSoftwareEncoders("audio/mp4a-latm")
            }
            codec?.release()
            // Any selection mode other than HARDWARE, SOFTWARE or FIRST_COMPATIBLE_FOUND leaves
            // the list empty, so prepare reports an error and returns false.
            codec = if (selectionMode == CodecSelector.SelectionMode.FIRST_COMPATIBLE_FOUND) {
                val mediaCodecInfo: MediaCodecInfo? = findAacEncoder()
                if (mediaCodecInfo != null) {
                    MediaCodec.createByCodecName(mediaCodecInfo.name)
                } else {
                    errorReporter?.report(AudioEncoderInitializationException())
                    return false
                }
            } else {
                if (mediaCodecInfoList.isEmpty()) {
                    errorReporter?.report(AudioEncoderInitializationException())
                    return false
                }
                MediaCodec.createByCodecName(mediaCodecInfoList[0].name)
            }
            val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate, if (isStereo) 2 else 1)
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize)
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            codec?.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // The codec stays stopped until start sets running.
            running = false
            true
        } catch (e: IOException) {
            errorReporter?.report(AudioEncoderInitializationException(e))
            false
        } catch (e: IllegalStateException) {
            errorReporter?.report(AudioEncoderInitializationException(e))
            false
        }
    }

    override fun onOutputStart(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        // Keeps output timestamps from going back. Example: with ptsOffset 2000, a buffer at 1500
        // is raised to 2000, and a buffer at 2500 moves ptsOffset to 2500.
        if (ptsOffset > info.presentationTimeUs) {
            info.presentationTimeUs = ptsOffset
            return
        }
        ptsOffset = info.presentationTimeUs
    }

    /** PCM from the audio source goes in as an update. */
    fun inputPcmData(data: EncodedChunk) = onUpdate(data)
    fun release() = stopEncoder()

    fun start(start: Boolean) {
        // Only a fresh start records startTimeUs, converting nanoTime to microseconds, e.g.
        // 5000000000 ns becomes 5000000 µs.
        if (start) startTimeUs = System.nanoTime() / 1000
        codec?.start()
        AnalyticsApiImpl.track(context, "Audio encoder start")
        // Set after the codec starts, so onUpdate only feeds a running codec.
        running = true
    }
}
