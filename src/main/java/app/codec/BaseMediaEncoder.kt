/*
 * Base for encoders that drive a MediaCodec synchronously by buffer index. Each feedAndDrain call
 * fills at most one input buffer through queueInputChunk, using the passed chunk or the subclass's
 * readInputChunk. It then drains every ready output buffer through drainOutput into the
 * onOutputStart and onOutputDone hooks. Presentation times are microseconds elapsed since
 * startTimeUs. stopEncoder clears running, which ends the drain loop, and then stops and releases
 * the codec.
 */
package app.codec

import analytics.DebugLog
import android.content.Context
import android.media.MediaCodec
import java.nio.ByteBuffer
import app.codec.CodecSelector.SelectionMode

abstract class BaseMediaEncoder : MediaEncoder {

    /**
     * Every method dereferences this with !!, so feedAndDrain before setup or after stopEncoder
     * throws.
     */
    var codec: MediaCodec? = null
    /**
     * Time base in microseconds: with startTimeUs 1_000_000 and System.nanoTime()/1000 at
     * 1_500_000, a chunk gets pts 500_000.
     */
    var startTimeUs = 0L
    lateinit var context: Context
    val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Volatile, so a write from another thread is seen by the drain loop in feedAndDrain.
     */
    @Volatile
    var running = false
    /**
     * When false, feedAndDrain skips input and only drains output.
     */
    var inputEnabled = true
    val selectionMode = SelectionMode.FIRST_COMPATIBLE_FOUND

    abstract fun onStopping()
    abstract fun onOutputStart(outputBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    @Throws(InterruptedException::class)
    abstract fun readInputChunk(): EncodedChunk?
    abstract fun onOutputDone(outputBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    fun queueInputChunk(codec: MediaCodec, bufferIndex: Int, chunk: EncodedChunk?, trackIndex: Int) {
        val inputBuffer = codec.getInputBuffer(bufferIndex)
        try {
            // A passed chunk wins, and readInputChunk is only asked when it is null. If both are
            // null, the buffer goes back empty with the current pts and the method returns.
            val readChunk = chunk ?: readInputChunk() ?: run {
                codec.queueInputBuffer(bufferIndex, 0, 0, System.nanoTime() / 1000 - startTimeUs, 0)
                return
            }
            inputBuffer!!.clear()
            // A chunk larger than the buffer's remaining capacity makes put throw
            // BufferOverflowException, which is not caught here.
            inputBuffer.put(readChunk.data, readChunk.offset, readChunk.size)
            val presentationTimeUs = System.nanoTime() / 1000 - startTimeUs
            // Only non-empty chunks carry data; an empty one hands the buffer back empty.
            if (readChunk.size > 0 && bufferIndex > -1) {
                codec.queueInputBuffer(bufferIndex, 0, readChunk.size, presentationTimeUs, 0)
                DebugLog.logDebug("processInput  pts: " + bufferInfo.presentationTimeUs + " Type " + trackIndex)
            } else if (bufferIndex > -1) {
                codec.queueInputBuffer(bufferIndex, 0, 0, presentationTimeUs, 0)
            }
        } catch (e: InterruptedException) {
            // The dequeued buffer is still handed back, empty, so the codec regains that index,
            // and the interrupt flag is restored for the caller.
            codec.queueInputBuffer(bufferIndex, 0, 0, System.nanoTime() / 1000 - startTimeUs, 0)
            Thread.currentThread().interrupt()
        }

    }

    /**
     * Both hooks see the same buffer and info before the buffer is released without rendering.
     */
    fun drainOutput(codec: MediaCodec, bufferIndex: Int, bufferInfo: MediaCodec.BufferInfo, trackIndex: Int) {
        val outputBuffer = codec.getOutputBuffer(bufferIndex)!!
        onOutputStart(outputBuffer, bufferInfo)
        DebugLog.logDebug("ProcessOutput   pts: " + bufferInfo.presentationTimeUs + " Type " + trackIndex)
        onOutputDone(outputBuffer, bufferInfo)
        codec.releaseOutputBuffer(bufferIndex, false)
    }

    var lastPtsUs = 0L
    var endOfStream = false

    fun feedAndDrain(chunk: EncodedChunk?, listener: EncoderListener?, trackIndex: Int) {
        if (inputEnabled) {
            var inputIndex = codec!!.dequeueInputBuffer(0L)
            var retry = 500
            // Flush and retry until an input buffer frees up; the listener hears of the first, middle and last retry
            while (inputIndex < 0 && retry >= 0) {
                codec!!.flush()
                inputIndex = codec!!.dequeueInputBuffer(0L)
                if (listener != null && (retry == 500 || retry == 250 || retry == 0)) {
                    listener.onFlushRetry()
                }
                retry--
            }
            if (inputIndex >= 0) {
                listener?.onInputReady()
                queueInputChunk(codec!!, inputIndex, chunk, trackIndex)
            } else {
                listener?.onInputFailed(inputIndex)
                DebugLog.logInfo("bufferIndex is less than zero: " + inputIndex + " audio won't be available")
            }
        }
        // A format change is handled and the loop continues. Any other negative index, such as a
        // try-again, ends it, and with running false nothing is drained.
        while (running) {
            val outputIndex = codec!!.dequeueOutputBuffer(bufferInfo, 0L)
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged(codec!!.outputFormat)
            } else if (outputIndex < 0) {
                break
            } else {
                drainOutput(codec!!, outputIndex, bufferInfo, trackIndex)
            }
        }
    }

    /**
     * Called on the thread that runs feedAndDrain.
     */
    interface EncoderListener {
        fun onInputReady()
        fun onInputFailed(bufferIndex: Int)
        fun onFlushRetry()
    }

    fun stopEncoder() {
        // Cleared first, so a drain loop on another thread stops before the codec is stopped.
        this.running = false
        onStopping()

        try {
            codec!!.stop()
            codec!!.release()
            codec = null
        } catch (e: IllegalStateException) {
            codec?.release()
            codec = null
        } catch (e: NullPointerException) {
            codec = null
        }
        ptsOffset = 0L
    }

    var ptsOffset = 0L
}
