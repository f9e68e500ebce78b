/*
 * Captures the screen into an H.264 video encoder and mixed microphone and internal audio into an
 * AAC encoder, then turns each encoded buffer into an FLV video or audio tag on the RTMP holder's
 * muxer while streaming is set. The same buffers go to the registered Recorder while recording is
 * enabled. Frames reach the encoder either straight from the projection's virtual display (LITE)
 * or through a GL render thread that draws queued overlays such as the camera crop, shield image,
 * banner and donation effects (HEAVY). applyStreamingMode moves the virtual display between these
 * two paths whenever resolveStreamingMode's answer changes. startStream prepares the encoders,
 * rebuilds the renderer, starts audio and creates the virtual display, and donation effects play
 * one after another, driven by the fade callbacks.
 */
package gg.veldafen.streamer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.hardware.display.DisplayManager
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import app.analytics3.Analytics
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import audioencoder.AacAudioEncoder
import audiocodec.AudioEncoderListener
import app.adapters.CallbackAdapter
import app.camera.preview.Camera2Preview
import app.streamer.core.ScreenProjection
import app.donation.DonationEffect
import app.donation.DonationRenderer
import flv.ConnectChecker
import app.streaming.flv.FlvMuxer
import flv.RetryRunnable
import gg.veldafen.android.R
import app.render.RenderTask as IdleRenderer
import app.filter.FilterChain as RenderChain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.image.layout.OverlayAnchor
import analytics.DebugLog
import app.listeners2.StreamAudioSource
import app.streamer.overlay.BannerType
import app.dispatch3.FaceCropListener
import recording.ConnectionState
import recording.Recorder
import app.registry.ServiceRegistry
import app.render.FadeInRenderer
import render.PositionedOverlay
import app.render.RenderThread
import app.render.StaticRenderer
import settings.OverlaySettings
import stream.RtmpStreamHolder
import videocodec.EncoderInputFormat
import videocodec.VideoEncoder
import videocodec.VideoEncoderListener
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.roundToInt

class StreamManager(val context: Context, connectCheckerRtmp: ConnectChecker) : FadeInRenderer.FadeListener {

  /**
   * The supervisor job keeps one failed donation coroutine from cancelling the scope; launched
   * work runs on the default dispatcher pool.
   */
  val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  /**
   * Holds the FLV muxer (stream) that both encoder listeners write tags to; retryStream also
   * drives its retry counters.
   */
  private val rtmpPublisher: RtmpStreamHolder = RtmpStreamHolder(connectCheckerRtmp, CallbackAdapter(this))
  val connectChecker: ConnectChecker = connectCheckerRtmp
  /**
   * RecordingStateListener writes each non-null state here; the field starts as STOPPED.
   */
  var connectionState: ConnectionState = ConnectionState.STOPPED
  /**
   * Looked up once from the registry and may be null; every use goes through ?., so with no
   * Recorder, formats and samples are not forwarded.
   */
  val rtmpListener = ServiceRegistry.getService(Recorder::class.java)

  val audioSource: StreamAudioSource

  /**
   * Replaced by a new RenderThread in init and again in startStream; only the HEAVY path starts it
   * as a thread.
   */
  var glRenderer: RenderThread?
  private var firstStart: Boolean = false
  private var active: Boolean = false

  /**
   * Gates the FLV path in both encoder listeners; outside code sets it through isStreaming.
   */
  private var streaming: Boolean = false
  /**
   * Gates forwarding to the recorder, independently of streaming.
   */
  var recordingEnabled: Boolean = false
  private val idleOverlay : IdleRenderer
  private val shieldOverlay: StaticRenderer
  val donationOverlay: FadeInRenderer
  /**
   * The capture path currently wired; it starts as LITE and changes only inside
   * applyStreamingMode.
   */
  private var streamingMode: STREAMING_MODE
  /**
   * Set from currentOrientation in startStream and by isLandscape; updateOrientation refreshes it
   * only while recording.
   */
  private var orientation: SCREEN_ORIENTATION? = null
  private var screenCapture: ScreenProjection? = null
  /**
   * True means no camera layer is needed; it is one of the four inputs to resolveStreamingMode,
   * and overlayInit clears it.
   */
  var liteReady: Boolean = false
  var muted: Boolean = false
  /** Names the start-capture case (ActionRunnable 9) uses. */
  val publisher: RtmpStreamHolder get() = rtmpPublisher
  var isStreaming: Boolean get() = streaming; set(value) { streaming = value }
  /**
   * Reads the live display rotation, not the stored orientation field.
   */
  val isPortrait: Boolean get() = currentOrientation == SCREEN_ORIENTATION.PORTRAIT
  val encoderSize: android.graphics.Point get() = android.graphics.Point(videoEncoder.width, videoEncoder.height)
  fun prepare(screenSize: ScreenProjection.ProjectionDimensions, screenCapture: ScreenProjection?, overlayAnchor: Camera2Preview?, bitRate: Int, frameRate: Int) =
    startStream(screenSize, screenCapture, overlayAnchor, bitRate, frameRate)
  /** Names StreamService uses. */
  val scope: CoroutineScope get() = coroutineScope
  val recorder: Recorder? get() = rtmpListener
  val encoder: VideoEncoder get() = videoEncoder
  val audioMixer: StreamAudioSource get() = audioSource
  fun destroy() = stopStream()
  /** The start flags hold negations: includeCamera is true when no camera was asked for (LITE needs no camera layer), includeMicrophone when the mic is muted. */
  var includeCamera: Boolean get() = liteReady; set(value) { liteReady = value }
  var includeMicrophone: Boolean get() = muted; set(value) { muted = value }
  var isVideoOverlay: Boolean get() = overlayEnabled; set(value) { overlayEnabled = value }
  /**
   * Reads and writes the stored orientation field rather than the live rotation; while that field
   * is null, this reads false.
   */
  var isLandscape: Boolean get() = orientation == SCREEN_ORIENTATION.LANDSCAPE; set(value) { orientation = if (value) SCREEN_ORIENTATION.LANDSCAPE else SCREEN_ORIENTATION.PORTRAIT }
  /**
   * Forwards the percentage to setOpacity, so it changes the audio source's opacity values.
   */
  fun upDateBufferSize(internalAudioPercent: Int) = setOpacity(internalAudioPercent)
  /** Whether encoded video goes to the recorder, and whether a recording has been stopped. */
  var video: Boolean get() = recordingEnabled; set(value) { recordingEnabled = value }
  /**
   * This class never writes it; paused reads it.
   */
  var recordingStopped = false
  val paused: Boolean get() = recordingStopped
  /**
   * When true, startStream attaches the banner from OverlaySettings.customBanner.
   */
  private var overlayEnabled: Boolean = false
  var overlayListener: Camera2Preview? = null
  lateinit var streamEventListener: streamevents.StreamEventListener
  /**
   * The camera crop overlay created by overlayInit; updateOrientation sets its rotation, mirroring
   * and size.
   */
  private var overlay: PositionedOverlay? = null
  /**
   * An unbounded queue of effects waiting while another plays; onFadeOut takes the next one.
   */
  val donationQueue: LinkedBlockingQueue<DonationEffect>
  /**
   * Changed only through setShieldMode, which also rewires the capture path; while it is set,
   * onFadeOut does not start queued donations.
   */
  var shieldMode: Boolean = false
    private set
  /**
   * When set, a fade-out that does not start another donation ends the sequence; while it is set,
   * it also forces HEAVY.
   */
  var donationEndPending = false
  /**
   * Set when a banner is being attached in startStream and not cleared in this class, so after
   * that resolveStreamingMode answers HEAVY.
   */
  private var overlayLoading: Boolean = false
  val videoEncoder: VideoEncoder
  /**
   * lateinit because the audio source's PCM callback, built first in init, captures it before it
   * is assigned at the end of init.
   */
  private lateinit var audioEncoder: AacAudioEncoder
  /**
   * The shield image decoded by setShieldMode, kept so it can be recycled when shield mode is
   * turned off.
   */
  private var overlayBitmap: Bitmap? = null


  init {
    // PCM frames from the audio source go straight into the AAC encoder.
    audioSource = StreamAudioSource({ frame -> audioEncoder.inputPcmData(frame) }, context)
    glRenderer = RenderThread(context)
    firstStart = true
    idleOverlay = IdleRenderer()
    shieldOverlay = StaticRenderer()
    donationOverlay = FadeInRenderer(this)
    streamingMode = STREAMING_MODE.LITE
    donationQueue = LinkedBlockingQueue<DonationEffect>()

    // The render chain is created only if the thread is not yet initialized; its base renderer is
    // prepared here, and applyStreamingMode later hands that renderer's surface to the virtual
    // display.
    glRenderer = RenderThread(context).apply {
      if (!initialized) {
        renderChain = RenderChain()
      }
      renderChain.baseRenderer.prepare()
      initialized = true
    }


    // Forwards encoded video to the FLV muxer while streaming and to the recorder while recording.
    val encoderListener = object : VideoEncoderListener {
      // Caches SPS and PPS on the muxer's video state, but only while streaming.
      override fun onInputReady(sps: ByteBuffer, pps: ByteBuffer) {
        if (streaming) {
          rtmpPublisher.stream.videoState.sps = sps
          rtmpPublisher.stream.videoState.pps = pps
        }
      }

      override fun onInputFailed(sps: ByteBuffer, pps: ByteBuffer) {
        if (streaming) {
          rtmpPublisher.stream.videoState.sps = sps
          rtmpPublisher.stream.videoState.pps = pps
        }
      }

      // Handles each encoded H.264 buffer. It becomes an FLV video tag while streaming and is
      // passed unchanged to the recorder while recording. The labelled run block lets the FLV part
      // leave early with return@sendVideo without skipping the recording step.
      override fun onFlushRetry(h264Buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (streaming) {
          run sendVideo@{
            val muxer = rtmpPublisher.stream
            Log.d("SrsFlvMuxer", "sending video Data")
            val state = muxer.videoState
            // Buffers shorter than 4 bytes are left out of the stream but still reach the
            // recorder.
            if (info.size < 4) {
              return@sendVideo
            }
            h264Buffer.rewind()
            // FLV timestamps are in milliseconds: a presentation time of 2,500,000 µs gives a dts
            // of 2500.
            val dts = (info.presentationTimeUs / 1000L).toInt()
            val rawStream = state.rawStream
            // The low five bits of the unit's first byte give its type; for example, 0x65 and 0x1f
            // = 5.
            val frame = rawStream.readNalu(h264Buffer, info.size, true)
            val naluType = frame.data.get(0).toInt() and 0x1f
            val frameType: Int
            // 5 is an IDR slice, 7 and 8 are SPS and PPS, 1 is a non-IDR slice
            if (naluType != 5 && info.flags != 1) {
              if (naluType == 7 || naluType == 8) {
                // The next unit read is the PPS, and the SPS length is cut by the PPS length plus
                // a 4-byte start code; for example, a first read of 32 bytes with an 8-byte PPS
                // leaves an SPS of 20.
                val ppsFrame = rawStream.readNalu(h264Buffer, info.size, false)
                frame.size = frame.size - ppsFrame.size - 4
                // A changed SPS is copied out and marks the parameter sets as unsent, so a new
                // sequence header goes out.
                if (frame.data != state.sps) {
                  val spsBytes = ByteArray(frame.size)
                  frame.data.get(spsBytes)
                  muxer.spsPpsSent = false
                  state.sps = ByteBuffer.wrap(spsBytes)
                }
                val seiFrame = rawStream.readNalu(h264Buffer, info.size, false)
                // Strip a trailing SEI unit from the PPS
                if (seiFrame.size > 0 && 6 == (seiFrame.data.get(0).toInt() and 0x1f)) {
                  // For example, a PPS read as 20 bytes with a 10-byte SEI after it keeps 20 - 10
                  // - 3 = 7 bytes.
                  ppsFrame.size = ppsFrame.size - seiFrame.size - 3
                }
                // The header is resent when the PPS changed or was never sent; spsPpsSent is
                // cleared first, so the inner check passes.
                if (ppsFrame.size > 0 && (ppsFrame.data != state.pps || !muxer.spsPpsSent)) {
                  val ppsBytes = ByteArray(ppsFrame.size)
                  ppsFrame.data.get(ppsBytes)
                  muxer.spsPpsSent = false
                  state.pps = ByteBuffer.wrap(ppsBytes)
                  val sps = state.sps
                  val pps = state.pps
                  if (pps != null && sps != null && !muxer.spsPpsSent) {
                    // AVC decoder configuration record built from SPS and PPS
                    val headers = ArrayList<FlvMuxer.FrameBytes>()
                    // Header buffers are cached on the raw stream, allocated only on first use and
                    // rewritten in place each time.
                    val seqHeader = rawStream.seqHeader
                    if (seqHeader.data == null) {
                      seqHeader.data = ByteBuffer.allocate(5)
                      seqHeader.size = 5
                    }
                    seqHeader.data.rewind()
                    // Profile and level come from SPS bytes 1 and 3, because byte 0 is the NAL
                    // header byte that gave the type above.
                    val profileIdc = sps.get(1)
                    val levelIdc = sps.get(3)
                    seqHeader.data.put(1.toByte())
                    seqHeader.data.put(profileIdc)
                    seqHeader.data.put(0.toByte())
                    seqHeader.data.put(levelIdc)
                    seqHeader.data.put(3.toByte())
                    seqHeader.data.rewind()
                    headers.add(seqHeader)
                    val spsHeader = rawStream.spsHeader
                    if (spsHeader.data == null) {
                      spsHeader.data = ByteBuffer.allocate(3)
                      spsHeader.size = 3
                    }
                    spsHeader.data.rewind()
                    spsHeader.data.put(1.toByte())
                    // Each parameter set is preceded by a 1 byte and its 16-bit big-endian length;
                    // for example, a 20-byte SPS gives 01 00 14.
                    spsHeader.data.putShort(sps.array().size.toShort())
                    spsHeader.data.rewind()
                    headers.add(spsHeader)
                    val spsBody = rawStream.spsBody
                    spsBody.size = sps.array().size
                    // duplicate() shares the bytes but has its own position, so muxing the body
                    // does not move state.sps.
                    spsBody.data = sps.duplicate()
                    headers.add(spsBody)
                    val ppsHeader = rawStream.ppsHeader
                    if (ppsHeader.data == null) {
                      ppsHeader.data = ByteBuffer.allocate(3)
                      ppsHeader.size = 3
                    }
                    ppsHeader.data.rewind()
                    ppsHeader.data.put(1.toByte())
                    ppsHeader.data.putShort(pps.array().size.toShort())
                    ppsHeader.data.rewind()
                    headers.add(ppsHeader)
                    val ppsBody = rawStream.ppsBody
                    ppsBody.size = pps.array().size
                    ppsBody.data = pps.duplicate()
                    headers.add(ppsBody)
                    // Muxed with arguments 1 and 0 and written as tag type 9, FLV's video tag;
                    // spsPpsSent then stops the header repeating until a parameter set changes.
                    val allocation = rawStream.mux(headers, 1, 0)
                    muxer.spsPpsSent = true
                    state.writeTag(9, dts, 1, 0, allocation)
                  }
                }
                // Parameter-set buffers never go out as frames.
                return@sendVideo
              }
              if (naluType != 1) {
                return@sendVideo
              }
              frameType = 2
            } else {
              frameType = 1
            }
            val parts = state.videoParts
            // Each frame is length-prefixed with a 4-byte big-endian size; for example, 00 00 05
            // DC for a 1500-byte unit.
            val naluHeader = rawStream.naluHeader
            if (naluHeader.data == null) {
              naluHeader.data = ByteBuffer.allocate(4)
              naluHeader.size = 4
            }
            naluHeader.data.rewind()
            naluHeader.data.putInt(frame.size)
            naluHeader.data.rewind()
            parts.add(naluHeader)
            parts.add(frame)
            if (state.pps != null && state.sps != null) {
              state.writeTag(9, dts, frameType, 1, rawStream.mux(parts, frameType, 1))
            } else {
              Log.d("SrsFlvMuxer", "Pps and Sps are null hence Video data omitted")
            }
            // videoParts is reused for every frame, so it is cleared after muxing.
            parts.clear()
          }
        }
        // Runs whether or not the FLV part returned early.
        if (recordingEnabled) {
          rtmpListener?.writeVideoSample(h264Buffer, info)
        }
      }

      override fun onFormatChanged(mediaFormat: MediaFormat) {
        rtmpListener?.onVideoFormat(mediaFormat)
      }
    }
    videoEncoder = VideoEncoder(encoderListener, context)

    val audioListener = object : AudioEncoderListener {
      override fun onAudioFormat(mediaFormat: MediaFormat) {
        rtmpListener?.onAudioFormat(mediaFormat)
      }

      // Each AAC buffer becomes an FLV audio tag (type 8) while streaming; the first tag carries
      // the audio config instead of audio data.
      override fun onAudioData(aacBuffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (streaming) {
          val muxer = rtmpPublisher.stream
          Log.d("SrsFlvMuxer", "sending audio Data")
          val state = muxer.videoState
          val dts = (info.presentationTimeUs / 1000L).toInt()
          // The two extra bytes hold the sound flags and packet type, written at offsets 0 and 1
          // further down.
          val audioTag = muxer.allocator.allocate(info.size + 2)
          state.audioTag = audioTag
          var rateIndex = 3
          val packetType: Int
          // Sent once, until aacConfigSent is reset; later buffers are copied in after the two
          // header bytes.
          if (!state.aacConfigSent) {
            // AAC audio specific config
            val audioObjectType = (if (info.flags == 2) aacBuffer.get(0).toInt() and 0xf8 else (aacBuffer.get(0).toInt() and 0xf8) / 2).toByte()
            // These are the AAC sampling-frequency indexes; 44100, the rate startStream sets, is
            // not listed and falls to 4, the index for 44.1 kHz.
            val samplingIndex = when (muxer.sampleRate) {
              11025 -> 10
              12000 -> 9
              16000 -> 8
              22050 -> 7
              24000 -> 6
              32000 -> 5
              48000 -> 3
              64000 -> 2
              88200 -> 1
              96000 -> 0
              else -> 4
            }
            // The index is split across two bytes: its upper three bits join the object type in
            // byte 2, and its low bit becomes the top bit of byte 3. For index 4 (100 in binary),
            // that gives 010 and 0. Byte 3 also takes 2 or 1 shifted left 3, chosen by profile;
            // for example, 0x10 for profile 2.
            audioTag.put((audioObjectType.toInt() or ((samplingIndex shr 1) and 7)).toByte(), 2)
            audioTag.put((((samplingIndex shl 7) and 0x80) or (((if (state.profile == 2) 2 else 1) shl 3) and 0x78)).toByte(), 3)
            state.aacConfigSent = true
            // ADTS header
            val adts = audioTag.array
            // Bytes 4 to 10 are overwritten with a seven-byte header whose length fields come from
            // the array size minus 2, and the tag size grows by 7.
            adts[4] = 0xFF.toByte()
            adts[5] = (0xF0 or 1).toByte()
            adts[6] = 0x50.toByte()
            adts[7] = (0x80 or ((adts.size - 2 and 0x1800) shr 11)).toByte()
            adts[8] = ((adts.size - 2 and 0x7F8) shr 3).toByte()
            adts[9] = (((adts.size - 2 and 7) shl 5) or 0x1F).toByte()
            adts[10] = 0xFC.toByte()
            audioTag.size += 7
            packetType = 0
          } else {
            aacBuffer.get(audioTag.array, 2, info.size)
            audioTag.size += info.size + 2
            packetType = 1
          }
          // Profile 2, which startStream sets, is treated as stereo.
          val stereo = if (state.profile == 2) 1 else 0
          val sampleRate = muxer.sampleRate
          // The FLV rate field is 2 for 22050 and 1 for 11025; anything else, including 44100,
          // stays 3.
          if (sampleRate == 22050) {
            rateIndex = 2
          } else if (sampleRate == 11025) {
            rateIndex = 1
          }
          // FLV audio tag header: AAC, sample rate index, 16 bit samples, stereo flag
          val soundFlags = ((stereo and 1) or 2 or ((rateIndex shl 2) and 0xC) or 0xA0).toByte()
          audioTag.put(soundFlags, 0)
          audioTag.put(packetType.toByte(), 1)
          state.writeTag(8, dts, 0, packetType, audioTag)
        }
        if (recordingEnabled) {
          rtmpListener?.writeAudioSample(aacBuffer, info)
        }
      }
    }
    audioEncoder = AacAudioEncoder(audioListener, context)
  }

  /**
   * Only reports to analytics, if the service is registered.
   */
  override fun onFadeIn() {
    val analytics = ServiceRegistry.getService(Analytics::class.java)
    analytics?.track(context, "Donation effect start")
  }

  /**
   * Called when a donation overlay finishes fading out. A queued effect plays next unless shield
   * mode is on; otherwise a pending end empties the queue and re-evaluates the capture path, which
   * may return it to LITE. Both branches first enqueue the idle renderer at index 0, the index
   * donationOverlay uses.
   */
  override fun onFadeOut() {
    if (donationQueue.isNotEmpty() && !shieldMode) {
      glRenderer?.enqueue(0, idleOverlay)
      val analytics = ServiceRegistry.getService(Analytics::class.java)
      analytics?.track(context, "Donation effect complete")
      applyDonationEffect(donationQueue.remove())
    } else if (donationEndPending) {
      donationEndPending = false
      glRenderer?.enqueue(0, idleOverlay)
      donationQueue.clear()
      applyStreamingMode()
      val analytics = ServiceRegistry.getService(Analytics::class.java)
      analytics?.track(context, "Donation effect end")
    }
  }

  /**
   * Stores the raw percent and a 0 to 1 fraction; for example, 75 gives 0.75.
   */
  internal fun setOpacity(opacity: Int) {
    audioSource.opacityPercent = opacity
    audioSource.opacity = opacity / 100.0
  }

  /**
   * The stored orientation follows the display only while recording, and the camera overlay's
   * transform is picked per rotation. rotationDegrees only yields 0, 90, 180 or 270, so one branch
   * always matches.
   */
  fun updateOrientation() {
    if (recordingEnabled && orientation != currentOrientation) {
      orientation = currentOrientation
    }
    overlay?.let {
      val rotation = rotationDegrees
      DebugLog.logTrace("$rotation")
      when (rotation) {
        0, 180 -> {
          it.rotation = -1.58F
          it.mirrorX = 1.0F
          it.mirrorY = 0.0F
          it.aspect = it.width / it.height
          it.setSize(16.54F, 50.54F)
        }
        90 -> {
          it.rotation = 0.0F
          it.mirrorX = 0.0F
          it.mirrorY = 1.0F
          if (it.width > 0 && it.height > 0) {
            it.aspect = it.width / it.height
          }
          it.setSize(29.41F, 28.5F)
        }
        270 -> {
          it.rotation = -3.06F
          it.mirrorX = 0.0F
          it.mirrorY = 1.0F
          if (it.width > 0 && it.height > 0) {
            it.aspect = it.width / it.height
          }
          it.setSize(29.41F, 28.5F)
        }
      }
      // The anchor choice matches overlayInit's: the info-bar variant whenever a custom banner is
      // set.
      it.setAnchor(if (OverlaySettings.customBanner != null) OverlayAnchor.BOTTOM_LEFT_WITH_INFO_BAR else OverlayAnchor.BOTTOM_LEFT)
    }
  }

  /**
   * Rewires capture only when the resolved mode differs from the current one; with no change, a
   * call does nothing.
   */
  fun applyStreamingMode() {
    // Switch to rendering through the GL thread
    if (streamingMode == STREAMING_MODE.LITE && resolveStreamingMode() == STREAMING_MODE.HEAVY) {
      streamingMode = resolveStreamingMode()
      screenCapture?.virtualDisplay?.surface = null
      videoEncoder.stop()
      glRenderer?.apply {
        // Frame pacing comes from the encoder rate: 30 fps gives a 33 ms interval by integer
        // division.
        val frameRate = videoEncoder.frameRate
        fpsLimiter.lastFrameTime = System.currentTimeMillis()
        fpsLimiter.frameInterval = 1000 / frameRate
        fpsLimiter.targetInterval = fpsLimiter.frameInterval
        // Starts the render thread under its lock and blocks until the thread releases the
        // semaphore, so setSurface below runs only after the thread has signalled.
        synchronized(threadLock) {
          val renderThread = Thread(this, "OpenGL-Thread")
          thread = renderThread
          running = true
          renderThread.start()
          semaphore.acquireUninterruptibly()
        }
        setSurface(videoEncoder.inputSurface)
      }
      // The virtual display is pointed at the base renderer's surface; if that surface is null,
      // the display stays detached.
      glRenderer?.apply {
        val surface = renderChain.baseRenderer.surface
        if (surface != null) {
          screenCapture?.virtualDisplay?.surface = surface
        }
      }
    } else if (streamingMode == STREAMING_MODE.HEAVY && resolveStreamingMode() == STREAMING_MODE.LITE) {
      streamingMode = resolveStreamingMode()
      screenCapture?.virtualDisplay?.surface = null
      glRenderer?.stop()
      videoEncoder.stop()
      screenCapture?.virtualDisplay?.surface = videoEncoder.inputSurface
      glRenderer?.releaseEgl()
    }
  }

  val currentOrientation: SCREEN_ORIENTATION
    get() {
      val rotation = rotationDegrees
      // Rotations of 90 and 270 count as landscape; 0 and 180 count as portrait.
      return if (rotation == 90 || rotation == 270)
        SCREEN_ORIENTATION.LANDSCAPE
      else
        SCREEN_ORIENTATION.PORTRAIT
    }

  /**
   * Re-attaches the encoder input to the path the resolved mode selects, may reset the counters,
   * then connects and schedules a RetryRunnable one second later. It returns false without
   * connecting once maxRetries is 0. Each call decrements it, so a reset of 3 allows three
   * attempts.
   */
  fun retryStream(retryReason: String?, retryReset: Int?): Boolean {
    if (resolveStreamingMode() == STREAMING_MODE.HEAVY) {
      glRenderer?.stop()
    } else {
      screenCapture?.virtualDisplay?.surface = null
    }

    videoEncoder.stop()

    if (resolveStreamingMode() == STREAMING_MODE.HEAVY) {
      glRenderer?.setSurface(videoEncoder.inputSurface)
    } else {
      screenCapture?.virtualDisplay?.surface = videoEncoder.inputSurface
    }

    // Optional parameter resets the retry counters
    retryReset?.apply {
      rtmpPublisher.stream.retryCount = this
      rtmpPublisher.stream.maxRetries = this
    }

    // The reason is only logged here; a null reset prints as false.
    retryReason?.apply {
      val properties = listOf(
          Property("Reason", this),
          Property("Retry_reset", (retryReset ?: false).toString())
      )
      Log.e("AnalyticsApiImpl ", "track - Stream Retry  $properties")
    }

    return rtmpPublisher.stream.let {
      when (it.maxRetries) {
        0 -> false
        else -> {
          it.maxRetries = it.maxRetries.minus(1)
          it.connect(null)
          it.retryRunnable = RetryRunnable(it)
          it.handler.postDelayed(it.retryRunnable, 1000L)
          true
        }
      }
    }
  }

  /**
   * Returns false if the video encoder or the audio encoder fails to prepare; on an audio failure,
   * the source's encoding and recording are stopped first.
   */
  fun startStream(
      screenSize: ScreenProjection.ProjectionDimensions,
      screenCapture: ScreenProjection?,
      overlayAnchor: Camera2Preview?,
      bitRate: Int,
      frameRate: Int
  ): Boolean {

    // Orientation is captured once here from the display.
    this.screenCapture = screenCapture
    this.orientation = currentOrientation

    // Prepare video first
    val encoderReady = videoEncoder.prepare(
        screenSize.width,
        screenSize.height,
        frameRate,
        bitRate,
        0,
        true,
        2,
        EncoderInputFormat.SURFACE,
        -1,
        -1)

    // Recreate the GL renderer for the new encoder size
    if (glRenderer != null) {
      glRenderer = RenderThread(context).apply {
        if (!initialized) {
          renderChain = RenderChain()
        }
        renderChain.baseRenderer.prepare()
        initialized = true
        encoderWidth = videoEncoder.width
        encoderHeight = videoEncoder.height
      }
    }

    if (encoderReady) {
      val mediaProjection: MediaProjection? = screenCapture?.mediaProjection
      audioSource.apply {
        this.mediaProjection = mediaProjection
      }

      audioSource.run {
        sampleRate = 44100
        stereo = true
      }
      audioSource.run {
        channels = 12 // Stereo hard coded here
      }
      audioSource.micEnabled = true
      audioSource.internalAudioEnabled = true
      audioSource.start(mediaProjection, 44100, true)
      audioSource.startEncoding(
          audioSource.bufferSize,
          audioSource.sampleRate,
          audioSource.micEnabled,
          audioSource.internalAudioEnabled)
      // These muxer values drive the audio listener: profile 2 selects stereo and the config
      // channel value, and 44100 gives sampling index 4 and FLV rate 3.
      rtmpPublisher.stream.videoState.profile = 2
      rtmpPublisher.stream.sampleRate = 44100
      val prepared = audioEncoder.prepare(128 * 1024,
          44100, 4096, true)
      if (prepared) {
        videoEncoder.start(true)
        audioEncoder.start(true)
      } else {
        audioSource.stopEncoding()
        if (audioSource.isRecording) {
          audioSource.stopRecording(true)
        }
        return false
      }
      if (screenCapture != null) {
        val surface = videoEncoder.inputSurface
        val width = videoEncoder.width
        val height = videoEncoder.height
        // The display renders straight into the encoder input, which is the LITE path, at the
        // projection's own size, then is resized to the encoder's size.
        screenCapture.virtualDisplay = screenCapture.mediaProjection.createVirtualDisplay(
            "Capturing Display",
            screenCapture.width,
            screenCapture.height,
            screenCapture.density,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            surface,
            null,
            null)
        screenCapture.virtualDisplay?.resize(width, height, screenCapture.density)
        screenCapture.callback?.onCaptureStarted()
      }
      // Without the lite flag, the camera overlay is attached; overlayInit clears liteReady, which
      // forces HEAVY.
      if (!liteReady) {
        overlayInit(overlayAnchor)
      }
      // Check if an overlay should be added
      if (overlayEnabled) {
        AnalyticsApiImpl.track(context, "Attach client overlay")
        OverlaySettings.customBanner?.let {
          // overlayLoading is set before applyStreamingMode, so the switch to HEAVY happens before
          // the banner is enqueued at index 2.
          overlayLoading = true
          applyStreamingMode()
          val customOverlay = StaticRenderer()
          glRenderer?.enqueue(2, customOverlay)
          when (OverlaySettings.bannerType) {
            BannerType.CUSTOM_BANNER -> {
              // Custom banners are scaled to the encoder width and keep their aspect: a 540x100
              // banner on a 1080x1920 encoder gets scale 2 and becomes 1080x200. The mapper then
              // gets 100 by 200/1920*100 ≈ 10.4, the banner's height as a percent of the frame.
              val scale = videoEncoder.width.toFloat() / it.width
              val bitmap = Bitmap.createScaledBitmap(it,
                  (it.width * scale).roundToInt(),
                  (scale * it.height).roundToInt(),
                  false)
              customOverlay.overlayImage.bitmap = bitmap
              customOverlay.imageLoaded = true
              val bit = bitmap.height.toFloat() / videoEncoder.height * 100
              customOverlay.mapper.resize(100f, bit)
              customOverlay.matrixBuffer.put(customOverlay.mapper.mapCorners()).position(0)
              AnalyticsApiImpl.track(context, "Custom overlay attached")
            }
            BannerType.INFO_BAR_BANNER -> {
              // Info-bar banners are stretched to the encoder width but keep their own height; the
              // renderer is sized to 12 times that height.
              val bitmap = Bitmap.createScaledBitmap(it, videoEncoder.width, it.height, true)
              val drawable = BitmapDrawable(context.resources, bitmap)
              val bitmap1 = drawable.bitmap
              customOverlay.overlayImage.bitmap = bitmap1
              customOverlay.imageLoaded = true
              customOverlay.resize(videoEncoder.width, bitmap.height * 12)
              AnalyticsApiImpl.track(context, "Default overlay attached")
            }
            else -> {}
          }
          customOverlay.setAnchor(OverlayAnchor.BOTTOM)
        } ?: AnalyticsApiImpl.track(context, "Overlay not present")
      }
      audioSource.stopEncoding()

      // Applied only after a successful start.
      if (muted) {
        audioSource.muted = true
      }
      return true
    }
    return false
  }

  /**
   * shieldMode is set before applyStreamingMode because it feeds resolveStreamingMode; turning it
   * on forces HEAVY. The shield image goes to index 1, and turning it off puts the idle renderer
   * there and recycles the decoded bitmap.
   */
  fun setShieldMode( r: Boolean) {
    shieldMode = r
    applyStreamingMode()
    val screen = shieldOverlay
    if (r) {
      val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.shield_mode_static_image)
      overlayBitmap = bitmap
      screen.overlayImage.bitmap = bitmap
      screen.imageLoaded = true
      screen.setAnchor(OverlayAnchor.TOP_LEFT)
    } else {
      overlayBitmap?.apply{
        recycle()
      }
      overlayBitmap = null
    }
    glRenderer?.enqueue(1, if (r) shieldOverlay  else idleOverlay)
  }

  /*
   * Attaches the camera preview overlay to the GL renderer.
   */
  internal fun overlayInit(v: Camera2Preview?) {
    // Clearing liteReady before applyStreamingMode forces HEAVY before the overlay is enqueued at
    // index 3.
    liteReady = false
    applyStreamingMode()
    overlayListener = v
    val positionedOverlay = PositionedOverlay(FaceCropListener(v, this))
    overlay = positionedOverlay
    glRenderer?.enqueue(3, positionedOverlay)
    val density = context.resources.displayMetrics.density
    // The same size as updateOrientation's 90 and 270 cases.
    overlay?.setSize(29.41f, 28.5f)
    var anchor = OverlayAnchor.BOTTOM_LEFT
    if (OverlaySettings.customBanner != null) {
      anchor = OverlayAnchor.BOTTOM_LEFT_WITH_INFO_BAR
    }
    overlay?.setAnchor(anchor)
  }

  /**
   * Stops in this order: audio capture, both encoders, the projection and its callback, the render
   * thread only if HEAVY was running, and finally EGL in either mode.
   */
  fun stopStream() {
    if (audioSource.isRecording) {
      audioSource.stopRecording(true)
    }
    videoEncoder.release()
    audioEncoder.release()
    screenCapture?.apply {
      mediaProjection.stop()
      callback?.onCaptureStopped()
    }
    if (streamingMode == STREAMING_MODE.HEAVY) {
      glRenderer?.stop()
    }
    glRenderer?.releaseEgl()
  }

  /**
   * Builds the donation bitmap at the full encoder size on the default dispatcher, then enqueues
   * the shared donationOverlay at index 0; its fade callbacks then drive the queue.
   */
  fun applyDonationEffect(effect: DonationEffect) {
    coroutineScope.launch {
      val renderer = DonationRenderer(context, effect)
      val d: Bitmap = renderer.createDonationBitmap(videoEncoder.width, videoEncoder.height)
      donationOverlay.apply {
        // reset start time, set pre-rendered bitmap, set opengl details
        startTime = 0
        overlayImage.bitmap = d
        imageLoaded = true
        resize(videoEncoder.width, videoEncoder.height)
        setAnchor(OverlayAnchor.BOTTOM_RIGHT_DONATION)
      }
      glRenderer?.enqueue(0, donationOverlay)
    }
  }

  /**
   * Maps the default display's Surface rotation constant to degrees; any other value leaves 0.
   */
  val rotationDegrees: Int
    get() {
      val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      var degrees = 0
      when (manager.defaultDisplay.rotation) {
        Surface.ROTATION_0 -> degrees = 0
        Surface.ROTATION_90 -> degrees = 90
        Surface.ROTATION_180 -> degrees = 180
        Surface.ROTATION_270 -> degrees = 270
      }
      return degrees
    }

  /**
   * LITE only when no camera layer is needed and no shield mode, pending donation end or loading
   * banner is present; for example, liteReady true with shieldMode true gives HEAVY.
   */
  fun resolveStreamingMode(): STREAMING_MODE {
    return if (liteReady && !shieldMode && !donationEndPending && !overlayLoading) {
      STREAMING_MODE.LITE
    } else {
      STREAMING_MODE.HEAVY
    }
  }

  enum class STREAMING_MODE {
    LITE,
    HEAVY
  }

  enum class SCREEN_ORIENTATION {
    PORTRAIT,
    LANDSCAPE
  }

  companion object {
    const val DEFAULT_ID = 0
  }
}
