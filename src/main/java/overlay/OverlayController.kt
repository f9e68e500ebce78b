package overlay

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import kotlin.jvm.internal.Ref
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import api.converter.ApiClient
import androidx.cardview.widget.CardView
import app.audio.ExpandedOverlay
import app.audio.ExpandedOverlayViewModel
import app.camera.preview.Camera2Preview
import app.ui.observers.LiveDataObserverDispatcher
import network.NetworkMonitor
import rooms.OverlayPreferences
import app.audio.ExpandedPortraitOverlay
import app.audio.RecordingControls
import app.donation.DonationEffect
import app.donation2.DonationViewModel
import app.registry.ServiceRegistry
import bitrate.BITRATE_STEPS
import chat.events.ChatEventType
import chat.events.ChatListener
import chatoverlay.ChatViewModel
import com.squareup.moshi.Moshi
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import overlaycontrols.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import recording.ConnectionState
import subscribers.SubscribersViewModel
import video.resolution.Resolution

/**
 * The floating stream overlay: the bubble and dismiss-shield windows the stream service adds, the
 * view models of the expanded panels, and the stream actions the overlay asks of the service.
 */
class OverlayController(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: OverlayState,
    val repository: ApiClient
) : ExpandedOverlay.ExpandedOverlayListener, ExpandedPortraitOverlay.Listener, Camera2Preview.ErrorListener {
    /** What the overlay asks of the stream service (StreamServiceController). */
    interface StreamActions {
        fun startStream()
        fun stopStream()
        fun onStart()
        fun onStop()
        fun onResume()
        fun onPause()
        fun pause()
        fun resume()
        fun stop()
        fun onFinish()
        fun onCancel()
        fun onReset()
        fun onMute()
        fun getViewerData(): LiveData<Long>
        fun getStatusLiveData(): LiveData<Long?>
        fun onProgress(bitrate: Int)
        fun onVolume(bitrate: Int)
        fun onHide()
        fun onDonation(donationEffect: DonationEffect)
        fun getQuality(): Resolution.ResolutionPreset?
        fun prepare()
        fun release()
        fun isConnected(): Boolean
        fun getStreamStatus(): ConnectionState
        fun isLive(): Boolean
        fun onRetry()
        fun onChatReply(chatReplyOverlayModel: ChatReplyOverlayModel)
        fun isStreaming(): Boolean
        /** The bubble's go-live (notification tap, crash restart): the start-capture path with the start intent. */
        fun onStreamStart() = onRetry()
    }

    enum class Mode { NORMAL, DND }

    enum class ToastInfoViewType { SHIELD_MODE }

    /** The phone maker's extra permission page (Xiaomi's pop-up-in-background setting) that the additional-permission sheet sends the streamer to. */
    object OverlayPermissions {
        fun openPermissionSettings(fragment: androidx.fragment.app.Fragment) = fragment.startActivity(
            android.content.Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", fragment.requireContext().packageName))
    }

    /**
     * The recording bubble's button (player.ViewClickListener 13): while a recording runs (isLive) it asks
     * before stopping it (startStream shows that dialog), else the recording starts (stopStream).
     */
    fun toggleStream() { if (listener?.isLive() == true) listener?.startStream() else listener?.stopStream() }

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val moshi: Moshi = Moshi.Builder().build()
    val chatViewModel = ChatViewModel(moshi)
    val donationViewModel = DonationViewModel(repository, moshi)
    val subscriberViewModel = SubscribersViewModel(moshi)
    val overlayViewModel = OverlayViewModel(moshi, false, false, false, IsStreamingLambda(this), 0, BITRATE_STEPS)
    val sessionTracker: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)

    var listener: StreamActions? = null
    var mode = Mode.NORMAL

    // Views of the bubble window and the dismiss shield
    var bubbleView: View? = null
    var shieldView: View? = null
    var liveView: View? = null
    var connectingView: View? = null
    var offlineView: View? = null
    var controlsView: View? = null
    var panelLayout: View? = null
    var logoImage: ImageView? = null
    var statusText: TextView? = null
    var subtitleText: TextView? = null
    var infoView: View? = null
    // Streaming bubble: camera preview and its card, progress, tooltip anchor; recording bubble: frame and stream button
    var previewView: TextureView? = null
    var bubbleCard: CardView? = null
    var progressBar: ProgressBar? = null
    var toggleView: View? = null
    var frameLayout: FrameLayout? = null
    var streamButton: View? = null

    // Overlay state shared with the expanded panels
    var cameraOn = false
    var controlsVisible = true
    var needsRefresh = false
    var isHidden = false
    var bubbleVisible = false
    var dndEnabled = false
    var bufferSize = 0
    var retryLimit = 10

    // The expanded overlays (landscape, portrait) while streaming; the recorder panel while recording
    var expandedController: ExpandedOverlay? = null
    var expandedPortraitController: ExpandedPortraitOverlay? = null
    var streamTimer: RecordingControls? = null
    // What StreamService hands both expanded overlays: the rooms panel state and the shared footer view model
    val preset = OverlayPreferences()
    val audioState = ExpandedOverlayViewModel(IsStreamingLambda(this), repository, overlayViewModel)

    /** A lost network shows the bubble as connecting (NetworkMonitor, when one is registered). */
    val connectionStateListener = NetworkMonitor.Listener { connected -> if (!connected) showConnecting() }

    /** Follows the speaker shown in the bubble (SpeakerStateObserver type 1). */
    val pendingAction: Observer<Any?> = SpeakerStateObserver(this, 1)

    /** Shows or hides the bubble's tooltip anchor (toolTipView). */
    fun setWidgetVisible(visible: Boolean) {
        toggleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The camera card shows only while the camera is on. */
    fun setupPreview() {
        bubbleCard?.visibility = if (cameraOn) View.VISIBLE else View.GONE
    }

    /** Footer control events (mute, camera ...) reach the service through LiveDataObserverDispatcher 27; chat replies go out through the listener. */
    fun observeViewModel() {
        viewModel.streamEventData.observe(lifecycleOwner, LiveDataObserverDispatcher(this, 27))
        viewModel.chatReplyData.observe(lifecycleOwner) { listener?.onChatReply(it) }
    }

    /** The stream clock starts now; the bubble shows connecting until the service reports live. */
    fun startTimer() {
        viewModel.startTime = System.currentTimeMillis()
        showConnecting()
    }

    /** An expanded overlay opens (OverlayTouchListener): the bubble's tooltip goes, as when it is dismissed. */
    override fun onDismiss() = setWidgetVisible(false)

    /** A donation effect from an expanded overlay goes to the stream. */
    override fun onEvent(effect: DonationEffect) {
        listener?.onDonation(effect)
    }

    /** The camera failed: the bubble goes on without it. */
    override fun onError2(exception: Exception) {
        updateCameraAndAudio(false, controlsVisible)
    }

    /** Puts the app logo back into the bubble and hides the speaker's name and count. */
    fun resetBubbleLogo() {
        logoImage?.apply {
            tag = null
            alpha = 1f
            setImageResource(R.drawable.turnip_bubble_logo)
        }
        statusText?.text = ""
        subtitleText?.text = ""
        infoView?.visibility = View.GONE
    }

    /** The event's models are LiveData set on the main thread (ChannelEventListener hears it on a worker). */
    suspend fun handleChannelEvent(type: ChatEventType, data: String, context: Context) = withContext(Dispatchers.Main) {
        parseJsonCoroutine(this@OverlayController, type, data, context)
    }

    /** Whether the two views' on-screen rectangles intersect. */
    fun viewsOverlap(first: View, second: View): Boolean {
        val firstLocation = IntArray(2).also { first.getLocationOnScreen(it) }
        val secondLocation = IntArray(2).also { second.getLocationOnScreen(it) }
        return Rect(firstLocation[0], firstLocation[1], firstLocation[0] + first.width, firstLocation[1] + first.height)
            .intersect(Rect(secondLocation[0], secondLocation[1], secondLocation[0] + second.width, secondLocation[1] + second.height))
    }

    /**
     * Asks whether to cancel the stream or recording (the bubble dropped on the dismiss target before it
     * started); yes on the streaming bubble stops the capture (onResume: the stream is cancelled on the server),
     * on the recording bubble it stops the recording service (resume, as the recording's own stop dialog does).
     */
    fun showConfirmDialog(title: String, description: String) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(android.R.string.yes) { _, _ -> if (streamTimer == null) listener?.onResume() else listener?.resume() }
            .setNegativeButton(android.R.string.no, null)
            .create()
        dialog.window?.setType(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        )
        dialog.show()
    }

    fun showConnecting() {
        liveView?.visibility = View.GONE
        offlineView?.visibility = View.GONE
        connectingView?.visibility = View.VISIBLE
    }

    fun hideDndOverlay() {
        mode = Mode.NORMAL
    }

    @JvmName("applyMode") // the setter of var mode is setMode(Mode) on the JVM
    fun setMode(newMode: Mode) {
        mode = newMode
    }

    fun setFrameMargins(micOn: Boolean) {
        controlsView?.visibility = if (micOn) View.VISIBLE else View.GONE
    }

    /** With the camera on the bubble is the camera card (its preview), else the app logo. */
    fun setBubbleSize(cameraVisible: Boolean) {
        logoImage?.visibility = if (cameraVisible) View.GONE else View.VISIBLE
        bubbleCard?.visibility = if (cameraVisible) View.VISIBLE else View.GONE
    }

    fun showToastInfo(type: ToastInfoViewType) {
        if (type == ToastInfoViewType.SHIELD_MODE) {
            Toast.makeText(context, "Shield mode on", Toast.LENGTH_SHORT).show()
        }
    }

    fun updateCameraAndAudio(camera: Boolean, audio: Boolean) {
        cameraOn = camera
        controlsVisible = audio
        setBubbleSize(camera)
        setFrameMargins(audio)
    }

    fun setMicEnabled(enabled: Boolean) {
        overlayViewModel.micMuted = !enabled
        controlsVisible = enabled
    }

    fun forceReconnect() {
        listener?.onRetry()
        showConnecting()
    }

    /** Takes the bubble, the shield and the open panels (the recorder's, the stream's expanded overlay) off the screen and stops the overlay's work. */
    fun removeOverlay() {
        streamTimer?.run { removeExpandedUi(); removeWrapper() }
        expandedController?.closeOverlay(); expandedPortraitController?.removeExpandedUI()
        listOf(bubbleView, shieldView).forEach { view ->
            if (view?.isAttachedToWindow == true) windowManager.removeView(view)
        }
        bubbleView = null
        shieldView = null
        scope.cancel()
    }

    fun stopControllers() {
        listener = null
    }

    companion object {
        /**
         * The overlay's do-not-disturb button (app.listeners.ActionClickListener's last case). Without
         * notification policy access the settings screen for it opens; with it, DND is switched on or
         * off and [button] (the captured button view, if any) shows the new state.
         */
        @JvmStatic
        fun handleNotificationClick(controller: OverlayController, manager: NotificationManager, button: Ref.ObjectRef<*>) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isNotificationPolicyAccessGranted) {
                controller.context.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            }
            controller.dndEnabled = !controller.dndEnabled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setInterruptionFilter(if (controller.dndEnabled) NotificationManager.INTERRUPTION_FILTER_PRIORITY else NotificationManager.INTERRUPTION_FILTER_ALL)
            }
            controller.setMode(if (controller.dndEnabled) Mode.DND else Mode.NORMAL)
            (button.element as? View)?.isSelected = controller.dndEnabled
        }
    }
}
