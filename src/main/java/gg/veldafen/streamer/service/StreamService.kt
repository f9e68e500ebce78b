/*
 * Runs a foreground service that holds one screen-capture session, either a live RTMP stream or a
 * local recording, behind a floating overlay bubble. onStartCommand first posts a foreground
 * notification for the capture type in the intent. It then handles the action: START_CAPTURE
 * builds the OverlayController and its windows once, attaches the panels for the type, subscribes
 * to chat events and, for an intent marked as a crash restart, restores the saved state. The
 * StreamManager reports connection events back through the ConnectChecker callbacks, which move
 * the companion streamState, rewrite the notification and report to the server through coroutines
 * on scope. stopCapture, stopRecording and restartAfterCrash wind down through releaseStream or
 * stopStreamService, and several of these steps read extras from the kept startIntent.
 */
package gg.veldafen.streamer.service

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView

import gg.veldafen.streamer.service.StreamStatusTask as g_2
import androidx.appcompat.widget.StreamDelayedTask
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvora.customview.AutoFitTextureView

import gg.veldafen.android.R
import gg.veldafen.streamer.InitialRecorderConfig
import gg.veldafen.streamer.InitialStreamConfig
import gg.veldafen.streamer.bufferSize
import gg.veldafen.streamer.hasCamera
import gg.veldafen.streamer.hasInternal
import gg.veldafen.streamer.hasMic
import gg.veldafen.streamer.shouldCapture
import gg.veldafen.streamer.StreamManager
import gg.veldafen.streamer.RecordingStateListener
import gg.veldafen.streamer.ui.restart.StreamerRestartActivity

import java.math.BigDecimal
import java.util.Currency
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import app.analytics3.Analytics
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import api.converter.ApiClient
import api.converter.CoroutineErrorContext.exceptionContext as coroutineErrorContext
import app.camera.preview.Camera2Preview
import chat.events.ChatEventType
import chat.events.Subscribe
import analytics.CrashAnalyticsHandler
import app.audio.ExpandedOverlay
import app.audio.ExpandedPortraitOverlay
import app.audio.RecordingControls
import expanded.StreamUpdate
import app.player.ViewClickListener as OverlayClickListener
import network.NetworkMonitor
import app.ui.observers.LiveDataObserverDispatcher as ServiceObserver
import overlay.ChannelEventListener
import overlay.OverlayController
import overlay.OverlayDragListener as RecordingDragListener
import overlay.OverlayTouchListener as StreamingDragListener
import overlay.StreamingStateCheck
import overlay.StreamingStateCheckAlt
import com.pixplicity.easyprefs.library.Prefs
import app.streamer.core.DialogButtonListener
import app.streamer.core.ScreenProjection
import recording.ConnectionState
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import flv.ConnectChecker
import app.streaming.flv.FlvMuxer
import stream.RtmpStreamHolder
import session.SessionHolder
import appupdate.AppState
import stream.CollegeViewModel
import app.stream.service.StreamDialogClickListener
import app.stream.service.StreamOrientationListener
import app.stream.service.StreamState
import app.stream.service.cancelStream
import app.stream.service.endStream
import app.stream.service.rtmpPublishCall
import app.stream.service.rtmpPublishDoneCall
import app.stream.service.updateServerRecordingStarted
import app.stream.service.updateServerRecordingStopped
import app.stream.service.StreamStateChecks.isStreamingState
import app.dispatch.ActionRunnable as DelayedAction
import app.dispatch.TaskDispatcher as ServiceTask
import video.resolution.Resolution
import video.resolution.Resolution.ResolutionPreset.RESOLUTION_1080P
import video.resolution.Resolution.ResolutionPreset.RESOLUTION_360P
import video.resolution.Resolution.ResolutionPreset.RESOLUTION_480P
import video.resolution.Resolution.ResolutionPreset.RESOLUTION_720P
import video.resolution.Resolution.ResolutionPreset.RESOLUTION_QVGA

/**
 * The service passes itself as connectCheckerRtmp to its own StreamManager, so the connection
 * callbacks overridden below arrive on this instance.
 */
class StreamService : LifecycleService(), ConnectChecker {

    /**
     * Main-dispatcher scope with a plain Job, used for every server call this class launches. A
     * failing call goes to coroutineErrorContext, and its Job is not a SupervisorJob.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Main-looper handler for the delayed tasks. stopCapture can only remove liveTimeoutTask and
     * pendingStatusUpdate because they were posted through this same instance.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Built while the service object is constructed, before onCreate runs.
     */
    val streamManager = StreamManager(context = this, connectCheckerRtmp = this)
    /**
     * Uptime in milliseconds truncated to Int, read at construction. It keys startForeground,
     * every notify and the final cancel. After about 24.8 days of uptime the Long exceeds
     * Int.MAX_VALUE and the truncated value wraps.
     */
    val notificationId = SystemClock.uptimeMillis().toInt()
    /**
     * Read from the same clock right after notificationId. It is the id handed to the server-call
     * wrappers below.
     */
    val sessionId = SystemClock.uptimeMillis().toInt()

    /**
     * Built from notificationId, so each service instance registers its own notification channel
     * in onCreate.
     */
    val channelId = "${notificationId}_2132017311"

    /**
     * Set in START_CAPTURE only when the controller has a previewView once the bubble is built.
     * Otherwise it stays null, and openCamera, closeCamera and the transform update all become
     * no-ops through ?.
     */
    var cameraPreview: Camera2Preview? = null
    /**
     * Replaced on each START_CAPTURE after the old one is disabled, so at most one listener
     * created here is enabled at a time.
     */
    var orientationListener: StreamOrientationListener? = null
    /**
     * True from onConnectionSuccess until onConnectionFailed. It ensures rtmpPublishDone is sent
     * only for a connection that actually reported success.
     */
    var rtmpConnected = false
    /**
     * The last START_CAPTURE intent. getStreamSize, getRecordingSize, onConnectionSuccess,
     * stopCapture and restartAfterCrash read their extras from it, so it must be set before any of
     * them runs.
     */
    var startIntent: Intent? = null
    var isStarting = false
    var label: String? = null

    /**
     * Set by initProjection. If getMediaProjection throws IllegalStateException, the field keeps
     * its previous value, which is null on a first start.
     */
    var capture: ScreenProjection? = null
    /**
     * Assigned in onCreate. Calling initProjection before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaProjectionManager: MediaProjectionManager
    /**
     * Created on first use and reused, so repeated taps show the same dialog instead of stacking
     * new ones.
     */
    var stopDialog: AlertDialog? = null
    var retryDialog: AlertDialog? = null
    /**
     * The retry task most recently posted by onConnectionFailed. It is kept so stopCapture can
     * take it off the handler before it runs.
     */
    var pendingStatusUpdate: com.appsflyer.internal.StreamRetryTask? = null
    /**
     * Created in onCreate. Every server wrapper below is called on it.
     */
    lateinit var repository: ApiClient

    // The server calls the service's coroutines make, by the names used below (app.stream.service).
    private suspend fun ApiClient.rtmpPublish(id: Int, start: Date, end: Date) = rtmpPublishCall(this@StreamService)
    /**
     * Receives the same arguments as rtmpPublish, but only the service reaches
     * rtmpPublishDoneCall.
     */
    private suspend fun ApiClient.rtmpPublishDone(id: Int, start: Date, end: Date) = rtmpPublishDoneCall(this@StreamService)
    /**
     * ended=true routes to endStream and false to cancelStream. Both get false as their second
     * argument.
     */
    private suspend fun ApiClient.stop(id: Int, ended: Boolean) = if (ended) endStream(this@StreamService, false) else cancelStream(this@StreamService, false)
    private suspend fun ApiClient.serverRecordingStarted(size: ScreenProjection.ProjectionDimensions, fps: Int, bitrate: Int) = updateServerRecordingStarted(size, fps, bitrate)
    private suspend fun ApiClient.serverRecordingStopped(id: Int) = updateServerRecordingStopped()
    /** Names the start-capture case (ActionRunnable 9) uses. */
    fun streamDimensions() = getStreamSize()
    /**
     * Null until initProjection succeeds at least once.
     */
    val projection: ScreenProjection? get() = capture
    fun stopStream() = stopCapture()

    // The camera preview as the bubble builds it (the controller hears camera errors; recorder = reopen).
    private fun Camera2Preview(context: Context, view: AutoFitTextureView, controller: OverlayController, recorder: Boolean) =
        app.camera.preview.Camera2Preview(context, view, controller, recorder)
    /**
     * Opening goes through the permission-checked call, so a call made without the camera
     * permission granted goes through that check instead of calling the open method directly.
     */
    private fun Camera2Preview.openCamera() = openCameraIfPermitted()
    /**
     * Stops the preview before the camera monitoring. releaseStream uses this as the last step of
     * teardown.
     */
    private fun Camera2Preview.closeCamera() { stopPreview(); stopCameraMonitoring() }
    // On rotation the recorder's expanded panel comes off (it was laid out for the old screen) and the bubble is laid out again.
    private fun RecordingControls.detach() = removeExpandedUi()
    /**
     * Nothing is re-added to the window manager. The existing bubble only gets a new layout pass.
     */
    private fun RecordingControls.attach() { bubbleView?.requestLayout() }
    // The stream manager under the names used below: a recording is the stream pipeline with the recorder taking the samples;
    // relaunch is its reconnect budget; closing the RTMP connection ends the publish thread and the muxer.
    private fun StreamManager.startRecording(size: ScreenProjection.ProjectionDimensions, screen: ScreenProjection?, camera: Camera2Preview?, bitrate: Int, fps: Int) {
        // The recorder, when present, is prepared and started before the pipeline is prepared.
        // With no recorder, only the video flag and prepare run.
        recorder?.run { prepare(); start(RecordingStateListener(this@startRecording)) }
        video = true
        // screen is null when initProjection failed, and camera is null when no preview was built.
        // Both are passed through as they are.
        prepare(size, screen, camera, bitrate, fps)
    }
    /**
     * Reading returns maxRetries > 0. Writing false sets maxRetries to 0, and writing true changes
     * nothing, so this can only switch reconnection off.
     */
    private var StreamManager.relaunch: Boolean get() = publisher.stream.maxRetries > 0; set(value) { if (!value) publisher.stream.maxRetries = 0 }
    private val StreamManager.rtmpClient get() = publisher
    private val RtmpStreamHolder.connection get() = muxer
    private val FlvMuxer.socket get() = publishThread
    /**
     * Interrupts the publish thread before stopping the muxer. A null thread skips the interrupt,
     * but stop still runs.
     */
    private fun FlvMuxer.close(socket: Thread?) { socket?.interrupt(); stop() }

    /**
     * Built once by the first START_CAPTURE and never set back to null here. Later START_CAPTURE
     * intents reuse its views, although they replace its expanded panels.
     */
    var overlayController: OverlayController? = null

    /**
     * Kept so onConnectionSuccess and stopCapture can change the title and text and re-notify
     * under the same notificationId, which replaces the shown notification.
     */
    var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Written with postValue from onBitrateUpdate. postValue hands the value to the main thread,
     * so the callback may come from any thread.
     */
    val bitrate = MutableLiveData<Long?>(null)

    /**
     * Fed by onVideoFrameDrop once its time and count thresholds pass. It is observed in onCreate.
     */
    val droppedFrames = MutableLiveData(0L)

    /**
     * 20000 − 300000 puts the start value 280000 ms, or 280 seconds, before construction time.
     */
    var lastRestartTime = System.currentTimeMillis() + 20000 - 300000

    /**
     * Captured at construction, before onCreate installs CrashAnalyticsHandler, so stopCapture can
     * put the previous handler back.
     */
    val defaultExceptionHandler: Thread.UncaughtExceptionHandler =
        Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Posted by onConnectionSuccess 30 s after the move from connecting to live, and removed again
     * by stopCapture.
     */
    val liveTimeoutTask = StreamDelayedTask(this, 15)

    override fun onCreate() {
        // NotificationChannel exists only from API 26 (O). Below that, the builder's channel id is
        // ignored and the priority set on the builder applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        // The repository and the crash handler are set up before super.onCreate. The handler
        // replaces the process-wide default that was saved at construction.
        repository = ApiClient(application.applicationContext)
        Thread.setDefaultUncaughtExceptionHandler(
            CrashAnalyticsHandler(
                application,
                this
            )
        )
        super.onCreate()
        ServiceRegistry.getService(Analytics::class.java)?.track(this, "Stream Service Created")
        mediaProjectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        // The service is the lifecycle owner, so LiveData drops this observer when the service
        // lifecycle reaches DESTROYED.
        droppedFrames.observe(this, ServiceObserver(this, 26))
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceRegistry.getService(Analytics::class.java)?.track(this, "Stream Service Destroyed")
        // Disabled before the reference is cleared so the sensor listener stops delivering to a
        // destroyed service.
        orientationListener?.disable()
        orientationListener = null
        // Cancels the manager's own scope. This class's scope is a separate object and is not
        // cancelled here.
        streamManager.scope.cancel()
    }

    /**
     * Works in two passes: the screen_capture_type extra chooses the foreground notification, then
     * the intent action chooses the work and the restart policy returned to the system.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Uses a nullable cast, so an intent without the extra gives null and posts no
        // notification. Notification-tap intents carry no such extra, so they skip this step.
        val screenCaptureType = intent?.getSerializableExtra("screen_capture_type") as ScreenCaptureType?

        when (screenCaptureType) {
            // The recording notification's tap intent targets this service with
            // NOTIFICATION_ACTION_FOR_RECORDING. No branch of the action when below matches that
            // action, so it falls to else.
            ScreenCaptureType.RECORDING -> {
                notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_turnip_small)
                    .setContentTitle("Your recording is in progress")
                    .setContentText("Screen Recording")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .also {
                        val notifyintent = Intent(this, StreamService::class.java)
                        notifyintent.action =
                            ServiceAction.NOTIFICATION_ACTION_FOR_RECORDING.name
                        // Both types use request code 0, but their actions differ, so they are
                        // separate PendingIntents. FLAG_IMMUTABLE is required when targeting API
                        // 31 and above.
                        val pendingintent: PendingIntent? = PendingIntent.getService(
                            this,
                            0,
                            notifyintent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        it.setContentIntent(pendingintent)
                        it.setAutoCancel(false)
                        it.setOngoing(true)
                        // startForeground posts the notification and promotes the service. The
                        // notify with the same id only re-posts the same content.
                        it.build().run {
                            val notificationManager =
                                NotificationManagerCompat.from(this@StreamService)
                            startForeground(notificationId, this)
                            notificationManager.notify(notificationId, this)
                        }
                    }
            }
            ScreenCaptureType.STREAMING -> {
                // Pre-live text. onConnectionSuccess rewrites it to the live wording on the kept
                // builder.
                notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_turnip_small)
                    .setContentTitle("All set for an awesome live stream?")
                    .setContentText("Tap here to go live")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .also {
                        val notifyintent = Intent(this, StreamService::class.java)
                        notifyintent.action =
                            ServiceAction.NOTIFICATION_ACTION_FOR_STREAMING.name
                        val pendingintent: PendingIntent? = PendingIntent.getService(
                            this,
                            0,
                            notifyintent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        it.setContentIntent(pendingintent)
                        it.setAutoCancel(false)
                        it.setOngoing(true)
                        it.build().run {
                            val notificationManager =
                                NotificationManagerCompat.from(this@StreamService)
                            startForeground(notificationId, this)
                            notificationManager.notify(notificationId, this)
                        }
                    }
            }
            null -> {}
        }

        return when (intent?.action) {
            ServiceAction.START_CAPTURE.name -> {
                // Stored first, because getStreamSize and the crash-restore steps further down
                // read it.
                startIntent = intent
                // requestedType keeps the extra for the later when blocks, whose null branches do
                // nothing. captureType is the value used to pick the bubble layout and panels.
                val requestedType = intent?.let {
                    it.getSerializableExtra("screen_capture_type") as ScreenCaptureType
                }
                val captureType = requestedType ?: ScreenCaptureType.STREAMING
                // Only the first START_CAPTURE creates windows. A later one skips this block, so
                // no second bubble or shield is added.
                if (overlayController == null) {
                    overlayController = OverlayController(
                        context = this,
                        lifecycleOwner = this,
                        viewModel = CollegeViewModel(this),
                        repository = repository
                    ).also { c ->
                        // what the overlay's controls ask of this service (start, stop, bitrate, mute ...)
                        c.listener = app.stream.service.StreamServiceController(this)
                        // Inside this block, bare names such as bubbleView, windowManager and
                        // context refer to the controller's members.
                        with(c) {
                            val windowManager = this.windowManager
                            val context = this.context
                            when (captureType) {
                                ScreenCaptureType.STREAMING -> {
                                    ServiceRegistry.getService(Analytics::class.java)?.track(context, "Showing bubble")
                                    // Inflated with no parent, so the view's size and position
                                    // come only from the window params passed to addView.
                                    bubbleView = LayoutInflater.from(context)
                                        .inflate(R.layout.streamer_overlay_streaming_ui, null)
                                    previewView =
                                        bubbleView?.findViewById<View>(R.id.camera_preview) as TextureView
                                    bubbleCard =
                                        bubbleView?.findViewById<View>(R.id.camera_view_container) as CardView
                                    progressBar = bubbleView?.findViewById(R.id.progress_bar)
                                    liveView = bubbleView?.findViewById(R.id.live)
                                    toggleView = bubbleView?.findViewById(R.id.toolTipView)
                                    controlsView = bubbleView?.findViewById(R.id.audio_icon)
                                    logoImage = bubbleView?.findViewById(R.id.turnip_logo)
                                    panelLayout = bubbleView?.findViewById(R.id.speaker_container)
                                    connectingView = bubbleView?.findViewById(R.id.play_button)
                                    liveView?.startAnimation(
                                        AnimationUtils.loadAnimation(
                                            context,
                                            R.anim.overlay_live_background_anim
                                        )
                                    )

                                    // From O (API 26), overlay windows must use
                                    // TYPE_APPLICATION_OVERLAY. TYPE_PHONE is the pre-O type.
                                    val overlayFlag =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE

                                    // FLAG_NOT_FOCUSABLE keeps key input and touches outside the
                                    // bubble going to whatever app is underneath. With TOP|LEFT
                                    // gravity, x=0 and y=200 place the bubble 200 px below the
                                    // top-left corner.
                                    val overlayParams = WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        overlayFlag,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                        PixelFormat.TRANSLUCENT
                                    ).apply {
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        x = 0
                                        y = 200
                                    }

                                    // Needs the draw-over-other-apps permission. Without it,
                                    // WindowManager rejects the window with an exception.
                                    windowManager.addView(bubbleView, overlayParams)

                                    val dismissShieldParams = WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        overlayFlag,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                        PixelFormat.TRANSLUCENT
                                    ).apply {
                                        // With BOTTOM gravity, y counts upward from the bottom
                                        // edge, so the shield sits centred 250 px above the
                                        // bottom.
                                        gravity = Gravity.BOTTOM or Gravity.CENTER
                                        x = 0
                                        y = 250
                                    }
                                    shieldView = LayoutInflater.from(context).inflate(
                                        R.layout.bubble_dismiss_layout,
                                        null
                                    )
                                    windowManager.addView(shieldView, dismissShieldParams)
                                    // Added to the window manager but hidden straight away.
                                    shieldView?.visibility = View.GONE

                                    // Show the camera tooltip until its text has been stored once.
                                    val preview = previewView!!
                                    val preferences = Prefs.getPreferences()
                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    // The default is "", so on first use the stored value never
                                    // equals the tooltip text. The 200 ms branch then runs with
                                    // the preview view; once the text is stored, the other task
                                    // runs after 4000 ms instead.
                                    val tooltipText = preferences.getString("tooltip_text", "")!!
                                    if (tooltipText != context.getString(R.string.camera_bubble_tooltip_text)) {
                                        // Handler() with no argument binds to the calling thread's
                                        // looper. onStartCommand runs on the main thread, so this
                                        // is the main looper.
                                        Handler().postDelayed(DelayedAction(10, c, preview), 200L)
                                    } else {
                                        Handler().postDelayed(StreamDelayedTask(c, 16), 4000L)
                                    }
                                    subtitleText = bubbleView?.findViewById(R.id.member_count)
                                    statusText = bubbleView?.findViewById(R.id.speaker_name)
                                    infoView = bubbleView?.findViewById(R.id.separator)
                                    // The lookup is null-safe, so if no NetworkMonitor is
                                    // registered, no connection listener is added.
                                    ServiceRegistry.getService(NetworkMonitor::class.java)?.addListener(connectionStateListener)

                                    bubbleView?.let {
                                        sessionTracker?.onDisconnect()
                                        // The drag listener gets the same params object that was
                                        // passed to addView, so it works on the bubble window's
                                        // position fields.
                                        val touchListener = StreamingDragListener(
                                            it,
                                            overlayParams,
                                            c
                                        )
                                        it.setOnTouchListener(touchListener)
                                    }
                                    setupPreview()
                                    observeViewModel()
                                    Log.e("AnalyticsApiImpl screen", "Streaming Pre Stream (Bubble)")
                                }
                                // The recording layout assigns no previewView here, so the
                                // camera-preview step after this when finds none unless one was
                                // set earlier.
                                ScreenCaptureType.RECORDING -> {
                                    bubbleView = LayoutInflater.from(context)
                                        .inflate(R.layout.streamer_overlay_recording_ui, null)
                                    liveView = bubbleView?.findViewById(R.id.live)
                                    connectingView = bubbleView?.findViewById(R.id.play_button_icon)
                                    offlineView = bubbleView?.findViewById(R.id.mic_status)
                                    liveView?.startAnimation(
                                        AnimationUtils.loadAnimation(
                                            context,
                                            R.anim.overlay_live_background_anim
                                        )
                                    )
                                    frameLayout = bubbleView?.findViewById(R.id.bubbleFrameLayout)
                                    // The stream button's clicks go to the controller through a
                                    // click listener built with the controller and the code 13.
                                    streamButton = bubbleView?.findViewById<View>(R.id.stream_control)?.apply {
                                        setOnClickListener(OverlayClickListener(c, 13))
                                    }

                                    val overlayFlag =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE

                                    val overlayParams = WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        overlayFlag,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                        PixelFormat.TRANSLUCENT
                                    ).apply {
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        x = 0
                                        y = 200
                                    }

                                    windowManager.addView(bubbleView, overlayParams)

                                    val dismissShieldParams = WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        overlayFlag,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                        PixelFormat.TRANSLUCENT
                                    ).apply {
                                        gravity = Gravity.BOTTOM or Gravity.CENTER
                                        x = 0
                                        y = 250
                                    }
                                    shieldView = LayoutInflater.from(context).inflate(
                                        R.layout.bubble_dismiss_layout,
                                        null
                                    )
                                    windowManager.addView(shieldView, dismissShieldParams)
                                    shieldView?.visibility = View.GONE

                                    bubbleView?.let {
                                        val touchListener = RecordingDragListener(
                                            it,
                                            overlayParams,
                                            c
                                        )
                                        it.setOnTouchListener(touchListener)
                                    }
                                    observeViewModel()
                                }
                            }
                            // The cast to AutoFitTextureView requires the preview element in the
                            // layout to be that class; otherwise the cast throws
                            // ClassCastException.
                            previewView?.let {
                                this@StreamService.cameraPreview = Camera2Preview(
                                    context = this@StreamService,
                                    view = it as AutoFitTextureView,
                                    controller = this,
                                    recorder = true
                                )
                            }
                        }
                    }
                }
                // Runs on every START_CAPTURE, including repeats that reused the controller, so
                // the panels are always rebuilt from the controller's current fields.
                overlayController?.let { c ->
                    when (captureType) {
                        ScreenCaptureType.STREAMING -> {
                            with(c) {
                                // The landscape and portrait panels get the same arguments and
                                // differ only in the state-check object. getQuality is read once,
                                // here, at construction.
                                expandedController =
                                    ExpandedOverlay(
                                        this.context,
                                        this.lifecycleOwner,
                                        this,
                                        this.viewModel,
                                        this.chatViewModel,
                                        this.donationViewModel,
                                        this.subscriberViewModel,
                                        this.preset,
                                        this.audioState,
                                        this.cameraOn,
                                        this.controlsVisible,
                                        this.needsRefresh,
                                        this.bufferSize,
                                        this.retryLimit,
                                        this.listener?.getQuality(),
                                        this.repository,
                                        StreamingStateCheck(this)
                                    )
                                expandedPortraitController = ExpandedPortraitOverlay(
                                    this.context,
                                    this.lifecycleOwner,
                                    this,
                                    this.viewModel,
                                    this.chatViewModel,
                                    this.donationViewModel,
                                    this.subscriberViewModel,
                                    this.preset,
                                    this.audioState,
                                    this.cameraOn,
                                    this.controlsVisible,
                                    this.needsRefresh,
                                    this.bufferSize,
                                    this.retryLimit,
                                    this.listener?.getQuality(),
                                    this.repository,
                                    StreamingStateCheckAlt(this)
                                )
                            }
                        }
                        ScreenCaptureType.RECORDING -> {
                            // A recording session gets RecordingControls as its streamTimer and no
                            // expanded panels.
                            c.streamTimer =
                                RecordingControls(c.context, c.lifecycleOwner, c.viewModel)
                        }
                    }
                }
                startIntent?.let { intent ->
                    val channelId = intent.getStringExtra("channel_id")
                    // Only an intent that carries channel_id subscribes. The five event types go
                    // out in one Subscribe, with a ChannelEventListener on the controller
                    // receiving the events.
                    channelId?.let {
                        overlayController?.let { c ->
                            c.sessionTracker?.dispatchEvent(
                                Subscribe(
                                    channelId = channelId, eventList = listOf(
                                        ChatEventType.CHAT,
                                        ChatEventType.DONATION,
                                        ChatEventType.SUBSCRIPTION,
                                        ChatEventType.STATS,
                                        ChatEventType.RECONNECT
                                    )
                                ),
                                ChannelEventListener(c)
                            )
                        }
                    }
                }
                when (requestedType) {
                    ScreenCaptureType.RECORDING -> {
                        // Both audio extras default to true. The mic counts as on only when both
                        // are true: record_audio=true with record_mic_audio=false disables it. The
                        // camera is always passed as off for recordings.
                        val audioOn = intent!!.getBooleanExtra("record_audio", true)
                        overlayController?.updateCameraAndAudio(
                            false, audioOn &&
                                    intent.getBooleanExtra("record_mic_audio", true)
                        )
                        overlayController?.setMicEnabled(
                            audioOn &&
                                    intent.getBooleanExtra("record_mic_audio", true)
                        )
                        // the bubble's mic dot: red while the mic records, grey while it is off
                        if (overlayController?.overlayViewModel?.micMuted == true) (overlayController?.offlineView as? ImageView)?.setImageResource(R.drawable.grey_round_indicator_icon_8dp)
                    }
                    ScreenCaptureType.STREAMING -> {
                        // Missing extras and a missing startIntent both fall back to true, so a
                        // stream starts with camera and audio on unless the intent says otherwise.
                        overlayController?.updateCameraAndAudio(
                            startIntent?.getBooleanExtra(
                                "stream_camera",
                                true
                            ) ?: true,
                            startIntent?.getBooleanExtra("stream_audio", true) ?: true
                        )
                    }
                    null -> {}
                }

                // != false also passes when startIntent is null. With an intent present, the
                // camera opens only for stream_camera=true, because a missing extra reads as false
                // here.
                if (startIntent?.getBooleanExtra(
                        "stream_camera",
                        false
                    ) != false
                ) {
                    cameraPreview?.openCamera()
                }

                orientationListener?.disable()
                // canDetectOrientation is false when the device has no usable sensor. The listener
                // is still stored, but it is left disabled.
                orientationListener = StreamOrientationListener(this, applicationContext).also {
                    if (it.canDetectOrientation()) {
                        it.enable()
                    }
                }

                if (startIntent?.getBooleanExtra(
                        "STREAM_CRASHED",
                        false
                    ) == true
                ) {
                    // Restore the state of a capture that was restarted after a crash.
                    when (requestedType) {
                        ScreenCaptureType.RECORDING -> {
                            // Starts the recording again only if the saved intent says one was
                            // running. startRecording then repeats initProjection with the
                            // redelivered intent.
                            if (startIntent?.getBooleanExtra(
                                    "RECORDING_ACTIVE",
                                    false
                                ) == true
                            ) startRecording(startIntent)
                        }
                        ScreenCaptureType.STREAMING -> {
                            AnalyticsApiImpl.track(this, "stream crash reconnecting")
                            // stream_active is the live flag saved by restartAfterCrash. When it
                            // is set, the state is moved to StoppedState rather than left at
                            // whatever state it already held.
                            if (startIntent?.getBooleanExtra(
                                    "stream_active",
                                    false
                                ) == true
                            ) streamState = StreamState.StoppedState.INSTANCE
                            // A missing stream_timer reads as 0L, which then becomes the
                            // controller's start time.
                            val startTime = startIntent?.getLongExtra("stream_timer", 0L)
                            overlayController?.let { c ->
                                c.listener?.onStreamStart()
                                c.startTimer()
                                startTime?.let {
                                    c.viewModel.startTime = it
                                }
                            }
                            startIntent?.let {
                                // internal_audio_percentage defaults to 100. The value is stored
                                // on the controller and posted to whichever panels exist.
                                val bufferSize =
                                    it.getIntExtra("internal_audio_percentage", 100)
                                overlayController?.let { c ->
                                    c.bufferSize = bufferSize
                                    c.expandedController?.let { overlay ->
                                        overlay.updates.post(StreamUpdate.InternalAudio(bufferSize))
                                    }
                                    c.expandedPortraitController?.let { overlay ->
                                        overlay.updates.post(StreamUpdate.InternalAudio(c.bufferSize))
                                    }
                                }
                                // getStreamSize returns a preset's screenHeight, so this maps that
                                // height back to its preset. Any height that matches none of the
                                // four listed falls to RESOLUTION_1080P.
                                val resolution = when (getStreamSize().height) {
                                    RESOLUTION_QVGA.screenHeight ->
                                        RESOLUTION_QVGA
                                    RESOLUTION_360P.screenHeight ->
                                        RESOLUTION_360P
                                    RESOLUTION_480P.screenHeight ->
                                        RESOLUTION_480P
                                    RESOLUTION_720P.screenHeight ->
                                        RESOLUTION_720P
                                    else ->
                                        RESOLUTION_1080P
                                }
                                // The default is the preset's maxBitRate, truncated to Int, times
                                // 1048576. For example, a maxBitRate of 4 gives 4,194,304. A
                                // truncated value of 2048 or more overflows Int.
                                val bitrate =
                                    it.getIntExtra(
                                        "stream_bitrate",
                                        resolution.maxBitRate.toInt() * 1024 * 1024
                                    )
                                overlayController?.let { c ->
                                    c.retryLimit = bitrate
                                    c.expandedController?.let { overlay ->
                                        overlay.updates.post(StreamUpdate.Bitrate(bitrate))
                                    }
                                    c.expandedPortraitController?.let { overlay ->
                                        overlay.updates.post(StreamUpdate.Bitrate(c.retryLimit))
                                    }
                                }
                            }
                        }
                        null -> {}
                    }
                } else if (requestedType != ScreenCaptureType.RECORDING) {
                    overlayController?.setMode(OverlayController.Mode.DND)
                }
                // If the process is killed, the system restarts the service and redelivers this
                // same intent, which is how the crash-restore extras reach the branch above.
                START_REDELIVER_INTENT
            }
            // Both stop actions take the same path. START_NOT_STICKY means the system will not
            // restart the service for them.
            ServiceAction.STOP_CAPTURE_BEFORE_LIVE.name, ServiceAction.STOP_CAPTURE.name -> {
                AnalyticsApiImpl.trackWithProperty(
                    applicationContext,
                    "Click Stop Stream",
                    Property("initiatedFrom", "Stream Ongoing End Button")
                )
                stopCapture()
                START_NOT_STICKY
            }
            ServiceAction.NOTIFICATION_ACTION_FOR_STREAMING.name -> {
                AnalyticsApiImpl.trackWithProperty(
                    applicationContext,
                    "Click Stop Stream",
                    Property("initiatedFrom", "notification")
                )
                // While live, a tap only asks for confirmation. While idle with a bubble shown, a
                // tap starts the stream. In any other state, such as connecting, the tap does
                // nothing beyond the analytics event.
                if (isStreamingState(streamState)) {
                    showStopDialog()
                } else if (overlayController?.bubbleView != null &&
                    streamState == StreamState.IdleState.INSTANCE
                ) {
                    overlayController?.let { c ->
                        val context = c.context
                        AnalyticsApiImpl.trackWithProperty(
                            context,
                            "Stream Start",
                            Property("initiatedFrom", "bubble")
                        )
                        AnalyticsApiImpl.logAppsFlyerEvent(context, "START_STREAM", null)
                        AnalyticsApiImpl.logFacebookEvent(context, "fb_mobile_initiated_checkout")
                        c.listener?.onStreamStart()
                        c.startTimer()
                        // getDrawable(Int) on Context needs API 21 or higher.
                        c.streamButton?.background = context.getDrawable(R.drawable.stop_stream)
                    }
                }
                START_REDELIVER_INTENT
            }
            else -> START_REDELIVER_INTENT
        }
    }

    /**
     * Resolution.forScreen picks a preset from the current display size and the stream_quality
     * extra, which is null before any START_CAPTURE. The result takes the preset's width and
     * height and the device density.
     */
    fun getStreamSize(): ScreenProjection.ProjectionDimensions {
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        val resolution = Resolution.forScreen(
            width,
            height,
            startIntent?.getStringExtra("stream_quality")
        )
        return ScreenProjection.ProjectionDimensions(
            width = resolution.screenWidth,
            height = resolution.screenHeight,
            density = dm.densityDpi
        )
    }

    /**
     * In landscape (width > height), the requested preset's dimensions are used. Otherwise the
     * width is kept and the height becomes height·16w/9h = 16w/9: a 1080×2400 screen gives
     * 2400·(17280/21600) = 1920, so 1080×1920. A square screen takes the portrait branch.
     */
    fun getRecordingSize(): ScreenProjection.ProjectionDimensions {
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        val requestedResolution = Resolution.forScreen(
            width,
            height,
            startIntent?.getStringExtra("record_resolution")
        )
        val calculatedHeight = height * ((width * 16).toFloat() / (height * 9))

        return if (width > height) {
            ScreenProjection.ProjectionDimensions(
                width = requestedResolution.screenWidth,
                height = requestedResolution.screenHeight,
                density = dm.densityDpi
            )
        } else ScreenProjection.ProjectionDimensions(
            width = width,
            height = calculatedHeight.toInt(),
            density = dm.densityDpi
        )
    }

    /**
     * Raw display size, not a preset. initProjection uses it as the capture size, while the
     * encoders get getStreamSize or getRecordingSize.
     */
    fun getScreenSize(): ScreenProjection.ProjectionDimensions {
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        return ScreenProjection.ProjectionDimensions(
            width = width,
            height = height,
            density = dm.densityDpi
        )
    }

    fun initProjection(intent: Intent) {
        try {
            // The result code extra defaults to 0, and the whole start intent is passed as the
            // result data.
            val mediaProjection: MediaProjection = mediaProjectionManager.getMediaProjection(
                intent.getIntExtra(
                    "SCREEN_CAPTURE_RESULT_CODE",
                    0
                ), intent
            )
            capture = ScreenProjection(
                mediaProjection,
                getScreenSize(),
                object : ScreenProjection.Callback {
                    // Both callbacks only broadcast the matching capture action, the same actions
                    // onConnectionSuccess and releaseStream send.
                    override fun onCaptureStarted() = sendBroadcast(Intent(ScreenProjection.CaptureAction.ACTION_CAPTURE_STARTED.action))
                    override fun onCaptureStopped() = sendBroadcast(Intent(ScreenProjection.CaptureAction.ACTION_CAPTURE_STOPPED.action))
                }
            )
        } catch (e: IllegalStateException) {
            // The projection could not be obtained; continue without a capture source.
        }
        val serializable = intent.getSerializableExtra("screen_capture_type")
        // Any other value, including null, configures nothing.
        when (serializable) {
            ScreenCaptureType.STREAMING -> {
                val streamConfig = InitialStreamConfig(
                    hasCamera = intent.getBooleanExtra("stream_camera", true),
                    hasAudio = intent.getBooleanExtra("stream_audio", true),
                    isLandsScape = intent.getBooleanExtra("stream_landscape", true),
                    isVideoOverlay = intent.getBooleanExtra(
                        "stream_overlay",
                        false
                    )
                )
                // The manager flags hold the negation of the intent flags: stream_camera=true sets
                // includeCamera=false. restartAfterCrash negates them again when it writes the
                // extras, so the round trip returns the original values.
                streamManager.apply {
                    includeCamera = !streamConfig.hasCamera
                    includeMicrophone = !streamConfig.hasAudio
                    isVideoOverlay = streamConfig.isVideoOverlay
                    isLandscape = streamConfig.isLandsScape
                }
                overlayController?.updateCameraAndAudio(
                    intent.getBooleanExtra("stream_camera", true),
                    intent.getBooleanExtra("stream_audio", true)
                )
            }
            ScreenCaptureType.RECORDING -> {
                // Mic and internal audio each require record_audio as well as their own flag. The
                // internal factor defaults to 1.0.
                val recordingConfig = InitialRecorderConfig(
                    hasCamera = intent.getBooleanExtra("stream_camera", false),
                    shouldCapture = intent.getBooleanExtra("record_audio", true),
                    isLandscape = intent.getBooleanExtra("stream_landscape", true),
                    hasMic = intent.getBooleanExtra("record_audio", true) &&
                            intent.getBooleanExtra("record_mic_audio", true),
                    hasInternal = intent.getBooleanExtra("record_audio", true) &&
                            intent.getBooleanExtra("record_internal_audio", true),
                    bufferSize = intent.getFloatExtra("internal_audio_factor", 1.0F)
                )

                streamManager.apply {
                    includeCamera = !recordingConfig.hasCamera
                    includeMicrophone = !recordingConfig.shouldCapture
                    isVideoOverlay = false
                    // includeMicrophone is true here only when record_audio was false, and then
                    // the buffer is 0. Otherwise the flag is recomputed from hasMic, and internal
                    // audio sets factor×100 truncated: 1.0 gives 100, 0.333 gives 33.
                    if (includeMicrophone) {
                        upDateBufferSize(0)
                    } else {
                        includeMicrophone = !recordingConfig.hasMic
                        if (recordingConfig.hasInternal) {
                            upDateBufferSize(
                                (recordingConfig.bufferSize * 100).toInt()
                            )
                        } else
                            upDateBufferSize(0)
                    }
                }
            }
        }
    }

    /**
     * Only the positive button has a listener. The negative button just closes the dialog.
     */
    fun showStopDialog() {
        if (stopDialog == null) {
            stopDialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.stop_streaming))
                .setMessage(getString(R.string.stop_streaming_desc))
                .setPositiveButton(android.R.string.yes, StreamDialogClickListener(this, 0))
                .setNegativeButton(android.R.string.no, null)
                .create()
        }
        stopDialog?.apply {
            // A dialog built from a service has no activity window, so it is given the overlay
            // window type on every call before it is shown.
            this.window?.setType(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
            )
            // Repeated calls while the dialog is visible do nothing.
            if (!isShowing) {
                ServiceRegistry.getService(Analytics::class.java)?.trackProperty(
                    this@StreamService,
                    "End Stream Dialog Shown",
                    Property("Is Streaming: ", isStreamingState(streamState).toString())
                )
                show()
            }
        }
    }

    /**
     * The message is chosen only when the dialog is first created, so later calls with a different
     * streamError still show the first message.
     */
    fun showRetryDialog(streamError: Boolean) {
        ServiceRegistry.getService(Analytics::class.java)
            ?.track(this, "Stream retry pop-up to be shown")
        if (retryDialog == null) {
            retryDialog = AlertDialog.Builder(this)
                .setMessage(
                    getString(
                        if (streamError) R.string.stream_retry_dialog_description else
                            R.string.stream_connect_retry_dialog_description
                    )
                )
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.stream_retry_dialog_retry_button),
                    StreamDialogClickListener(this, 1)
                )
                .setNegativeButton(
                    getString(R.string.stream_retry_dialog_stop_button),
                    DialogButtonListener(this, 1)
                )
                .create()
        }
        retryDialog!!.apply {
            this.window!!.setType(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
            )
            if (!isShowing) {
                show()
                ServiceRegistry.getService(Analytics::class.java)
                    ?.track(this@StreamService, "Stream retry pop-up shown")
            }
        }
    }

    /**
     * Only bitrates reported with internalReconnect=true are published. A null flag throws at the
     * !!.
     */
    override fun onBitrateUpdate(bitrate: Long, internalReconnect: Boolean?) {
        if (internalReconnect!!) {
            this.bitrate.postValue(bitrate)
        }
    }

    /**
     * Runs on every successful connect, including reconnects. The server publish call is launched,
     * and this method continues without waiting for it.
     */
    override fun onConnectionSuccess() {
        //Send broadcast to inform projection is active.
        sendBroadcast(Intent(ScreenProjection.CaptureAction.ACTION_CAPTURE_STARTED.action))
        rtmpConnected = true
        scope.launch(coroutineErrorContext) {
            repository.rtmpPublish(sessionId, Date(), Date())
        }
        // Checked before streamState is overwritten on the next line. Only the first move from
        // Connecting to live posts the 30 s timeout, and a reconnect from Stopped does not.
        if (streamState == StreamState.ConnectingState.INSTANCE) handler.postDelayed(
            liveTimeoutTask,
            30000L
        )
        streamState = StreamState.StreamingState.INSTANCE
        notificationBuilder?.apply {
            ServiceRegistry.getService(Analytics::class.java)
                ?.track(this@StreamService, "Stream Notification Change Live")
            setContentTitle("You are currently live")
            setContentText("Tap here to stop streaming")
            // Re-notifying under the same id replaces the pre-live text with the live wording.
            NotificationManagerCompat.from(this@StreamService).notify(
                notificationId,
                this.build()
            )
        }
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.setCustomKey("Stream Live" to isStreamingState(streamState).toString())
        handler.post(g_2(this, 15))
        // The reconnect event is logged only when this session was started from a crash-restart
        // intent.
        if (startIntent?.getBooleanExtra(
                "STREAM_CRASHED",
                false
            ) == true
        ) {
            Log.e("AnalyticsApiImpl ", "track - stream crash reconnected")
            try {
                FirebaseAnalytics.getInstance(this).logEvent("stream crash reconnected", null)
            } catch (e: Exception) {
                Log.e("AnalyticsApiImpl", "Analytics track exception $e")
            }
        }
    }

    /**
     * The publish-done call goes out only if the connection had reported success. A live stream
     * drops to StoppedState, and every other state is left as it was.
     */
    override fun onConnectionFailed(reason: String) {
        if (rtmpConnected) {
            scope.launch(coroutineErrorContext) {
                repository.rtmpPublishDone(sessionId, Date(), Date())
            }
        }
        rtmpConnected = false
        if (streamState == StreamState.StreamingState.INSTANCE) {
            streamState = StreamState.StoppedState.INSTANCE
        }
        // The retry work runs 500 ms later on the main handler. It is kept in pendingStatusUpdate
        // so stopCapture can cancel it.
        val retryTask = com.appsflyer.internal.StreamRetryTask(15, this, reason)
        pendingStatusUpdate = retryTask
        handler.postDelayed(retryTask, 500L)
    }

    override fun onDisconnect() {
        // Do nothing!
    }

    override fun onConnectionStarted() {}

    /**
     * The camera transform is redone for the current texture size, and the manager is told the new
     * orientation before the overlay is adjusted.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        cameraPreview?.let {
            it.configureTransform(it.textureView.width, it.textureView.height)
        }
        streamManager.updateOrientation()
        overlayController?.let { c ->
            c.isHidden = true
            when (newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    c.expandedPortraitController?.dismiss()
                    c.streamTimer?.detach()
                    c.streamTimer?.attach()
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    c.expandedController?.dismiss()
                    c.streamTimer?.detach()
                    c.streamTimer?.attach()
                }
                else -> {}
            }
        }
    }

    /**
     * Reports only after 300000 ms (5 minutes) from the controller's start time, and only above 20
     * frames. With no start time, the elapsed time is 0 and nothing is posted. Example: 6 minutes
     * in with 25 frames posts 25, while 20 frames posts nothing.
     */
    override fun onVideoFrameDrop(frames: Long) {
        val currentTimeMillis = System.currentTimeMillis()
        if ((currentTimeMillis - (overlayController?.viewModel?.startTime ?: currentTimeMillis)) > 300000L) {
            if (frames > 20L) {
                droppedFrames.postValue(frames)
            }
        }
    }

    /**
     * Ignored unless streamState counts as streaming.
     */
    override fun onForceReconnect() {
        if (isStreamingState(streamState)) {
            overlayController?.forceReconnect()
            AnalyticsApiImpl.track(this, "Stream force reconnect")
        }
    }

    /**
     * A null intent does nothing. The flag is set and reported before initProjection, so a crash
     * during setup is saved with RECORDING_ACTIVE=true.
     */
    fun startRecording(startIntent: Intent?) {
        startIntent?.let { intent ->
            recordingActive = true
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.setCustomKey("Recording Active" to recordingActive.toString())
            initProjection(intent)

            val size = getRecordingSize()
            val screenProjection = capture
            val cam = cameraPreview
            // The Float extra is truncated, so 5.9 becomes 5, then it is scaled by 1048576 below.
            // The default 5.0 gives 5,242,880.
            val bitrate = intent.getFloatExtra("recording_bitrate", 5.0F).toInt()
            val framerate = intent.getIntExtra("record_frame_rate", 30)

            streamManager.startRecording(
                size,
                screenProjection,
                cam,
                bitrate * 1024 * 1024,
                framerate
            )

            ServiceRegistry.getService(Analytics::class.java)?.track(this, "start_recording")
            // Size, bitrate and fps are read again for the server, which receives the unscaled
            // bitrate (5, not 5,242,880).
            val projectionSize = getRecordingSize()

            val recordingBitrate = intent.getFloatExtra("recording_bitrate", 5.0F).toInt()
            val recordingFps = intent.getIntExtra("record_frame_rate", 30)
            scope.launch(coroutineErrorContext) {
                repository.serverRecordingStarted(
                    projectionSize, recordingFps, recordingBitrate
                )
            }
        }
    }

    /**
     * A live stream is ended on the server and marked publish-done, and its pending retry and live
     * timeout are removed. Otherwise the session is cancelled. The calls are launched and not
     * awaited, so releaseStream runs before they finish.
     */
    fun stopCapture() {
        if (isStreamingState(streamState)) {
            notificationBuilder?.apply {
                ServiceRegistry.getService(Analytics::class.java)?.track(this@StreamService, "Stream Notification Change Ending")
                setContentTitle("Screen Sharing Stopped")
                setContentText("Please wait while we try ending the stream")
                NotificationManagerCompat.from(this@StreamService).notify(
                    notificationId,
                    this.build()
                )
            }
            scope.launch(coroutineErrorContext) {
                repository.stop(sessionId, true)
            }
            scope.launch(coroutineErrorContext) {
                repository.rtmpPublishDone(sessionId, Date(), Date())
            }
            pendingStatusUpdate?.let { handler.removeCallbacks(it) }
            handler.removeCallbacks(liveTimeoutTask)
        } else {
            notificationBuilder?.apply {
                ServiceRegistry.getService(Analytics::class.java)?.track(this@StreamService, "Stream Notification Change Canceling")
                setContentTitle("Screen Sharing Stopped")
                setContentText("Please wait while we try cancelling the stream")
                NotificationManagerCompat.from(this@StreamService).notify(
                    notificationId,
                    this.build()
                )
            }
            scope.launch(coroutineErrorContext) {
                repository.stop(sessionId, false)
            }
        }
        // Read before releaseStream moves streamState on to EndedState or CancelledState: true for
        // a stream that went live (the end screen shows its stats).
        val stopForever = isStreamingState(streamState)
        releaseStream()
        // Restores the handler that was active before onCreate installed the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler)
        // Only an intent that carries a starting_activity class relaunches it. NEW_TASK is
        // required when starting an activity from a service, and CLEAR_TASK discards that task's
        // old activities.
        val clazz = startIntent?.getSerializableExtra("starting_activity") as Class<*>?
        if (clazz != null) {
            Intent(this, clazz).run {
                putExtra("isStreamEnd", stopForever)
                putExtra("stream_id", startIntent?.getStringExtra("stream_id"))
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK

                val ctx = applicationContext
                Log.e("AnalyticsApiImpl ", "track - Stream End")
                try {
                    FirebaseAnalytics.getInstance(ctx).logEvent("Stream End", null)
                } catch (e: Exception) {
                    Log.e("AnalyticsApiImpl", "Analytics track exception $e")
                }
                AnalyticsApiImpl.logAppsFlyerEvent(applicationContext, "END_STREAM", null)

                // Logs a purchase of value 1 in INR through a logger that is created lazily on
                // first use.
                val currency = Currency.getInstance("INR")
                if (AnalyticsApiImpl.facebookLogger == null) {
                    AnalyticsApiImpl.facebookLogger = AppEventsLogger.newLogger(applicationContext)
                }
                AnalyticsApiImpl.facebookLogger!!.logPurchase(BigDecimal.valueOf(1), currency)
                startActivity(this)
            }
        }
    }

    /**
     * The broadcast and the posted task come first. streamState then becomes EndedState if it was
     * streaming and CancelledState otherwise. The service itself keeps running.
     */
    fun releaseStream() {
        // Send broadcast to inform that projection is stopped.
        sendBroadcast(Intent(ScreenProjection.CaptureAction.ACTION_CAPTURE_STOPPED.action))
        handler.post(g_2(this, 11))
        val shouldNotify = isStreamingState(streamState)
        streamState = if (shouldNotify) StreamState.EndedState.INSTANCE else StreamState.CancelledState.INSTANCE
        streamManager.apply {
            // Retries are set to 0 before destroy so the publisher does not try to reconnect
            // during teardown, and then the muxer and its publish thread are closed.
            relaunch = false
            ServiceRegistry.getService(Analytics::class.java)?.track(this@apply.context, "Stream Manager Stopping")
            destroy()
            rtmpClient.connection.let { it.close(it.socket) }
        }
        SessionHolder.current = null
        overlayController?.removeOverlay()
        cameraPreview?.closeCamera()
    }

    /**
     * Tears the recording down in order: the flag, the broadcast, the manager, the recorder and
     * the overlay, then reports to the server and stops the service.
     */
    fun stopRecording() {
        recordingActive = false
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.setCustomKey("Recording Active" to recordingActive.toString())
        sendBroadcast(Intent(ScreenProjection.CaptureAction.ACTION_CAPTURE_STOPPED.action))
        handler.post(ServiceTask(this, 17))

        streamManager.apply {
            destroy()
            val recorder = this.recorder
            recorder?.stop()
            video = false
            // Resets the manager's video flag and connection state after the recorder stops.
            connectionState = ConnectionState.STOPPED
            recordingStopped = true
            overlayController?.removeOverlay()
            ServiceRegistry.getService(Analytics::class.java)?.track(this@StreamService, "end_recording")
        }
        scope.launch(coroutineErrorContext) {
            repository.serverRecordingStopped(sessionId)
        }
        stopStreamService()
    }

    /**
     * stopForever is read first because releaseStream reassigns streamState. Recording sessions go
     * through stopRecording, which already stops the service, and streaming sessions through
     * releaseStream.
     */
    fun restartAfterCrash(message: String?) {
        val stopForever = isStreamingState(streamState)
        when (startIntent?.let { it.getSerializableExtra("screen_capture_type") as ScreenCaptureType }) {
            ScreenCaptureType.RECORDING -> stopRecording()
            ScreenCaptureType.STREAMING -> releaseStream()
            null -> {}
        }
        Intent(this, StreamerRestartActivity::class.java).run {
            startIntent?.let {
                // These extras are the values the START_CAPTURE crash branch reads back, and the
                // camera and audio flags are negated back to the intent's meaning.
                it.putExtra("stream_audio", !streamManager.includeMicrophone)
                it.putExtra("stream_camera", !streamManager.includeCamera)
                it.putExtra("stream_timer", overlayController?.viewModel?.startTime)
                it.putExtra("internal_audio_percentage", streamManager.audioMixer.internalAudioPercentage)
                it.putExtra("stream_bitrate", streamManager.encoder.bitrate)
                it.putExtra("stream_active", stopForever)
                it.putExtra("RECORDING_ACTIVE", recordingActive)
                it.putExtra("STREAM_CRASHED", true)
                it.putExtra("STREAM_CRASH_MESSAGE", message ?: "No exception message")
                // fillIn copies the updated start intent's extras, and the data that this new
                // intent lacks, onto the restart intent.
                this.fillIn(it, Intent.FILL_IN_DATA)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(this)
        }
        stopStreamService()
    }

    fun stopStreamService() {
        // Removes the foreground notification and cancels it by id, then stopSelf leads to
        // onDestroy.
        stopForeground(true)
        NotificationManagerCompat.from(this@StreamService).run {
            cancel(notificationId)
        }
        stopSelf()
    }

    /**
     * Enums are Serializable, so these travel in intents through putExtra and
     * getSerializableExtra.
     */
    enum class ScreenCaptureType {
        RECORDING, STREAMING
    }

    /**
     * Matched by name against intent.action. STOP_SERVICE and NOTIFICATION_ACTION_FOR_RECORDING
     * have no branch of their own and take the else result.
     */
    enum class ServiceAction {
        START_CAPTURE, STOP_CAPTURE, STOP_CAPTURE_BEFORE_LIVE, STOP_SERVICE,
        NOTIFICATION_ACTION_FOR_STREAMING, NOTIFICATION_ACTION_FOR_RECORDING
    }

    /**
     * Kept in the companion, so the values outlive one service instance within the process.
     * Nothing in this class resets streamState to IdleState.
     */
    companion object {
        @JvmStatic
        var streamState: StreamState = StreamState.IdleState.INSTANCE

        /**
         * Written by startRecording and stopRecording, and saved into the restart intent by
         * restartAfterCrash.
         */
        @JvmStatic
        var recordingActive = false
    }
}
