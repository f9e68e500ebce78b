package overlay

import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import api.converter.ApiClient
import app.audio.ExpandedOverlay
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
import ixrarix.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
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
) {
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
    }

    enum class Mode { NORMAL, DND }

    enum class ToastInfoViewType { SHIELD_MODE }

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

    /** Follows the speaker shown in the bubble (SpeakerStateObserver type 1). */
    val pendingAction: Observer<Any?> = SpeakerStateObserver(this, 1)

    fun setWidgetVisible(visible: Boolean) {
        bubbleView?.visibility = if (visible) View.VISIBLE else View.GONE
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

    suspend fun handleChannelEvent(type: ChatEventType, data: String, context: Context) {
        parseJsonCoroutine(this, type, data, context)
    }

    /** Whether the two views' on-screen rectangles intersect. */
    fun viewsOverlap(first: View, second: View): Boolean {
        val a = IntArray(2).also { first.getLocationOnScreen(it) }
        val b = IntArray(2).also { second.getLocationOnScreen(it) }
        return Rect(a[0], a[1], a[0] + first.width, a[1] + first.height)
            .intersect(Rect(b[0], b[1], b[0] + second.width, b[1] + second.height))
    }

    /** Asks whether to end the stream or recording; yes stops it through the listener. */
    fun showConfirmDialog(title: String, description: String) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(android.R.string.yes) { _, _ -> listener?.stopStream() }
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

    fun setMode(newMode: Mode) {
        mode = newMode
    }

    fun setFrameMargins(micOn: Boolean) {
        controlsView?.visibility = if (micOn) View.VISIBLE else View.GONE
    }

    fun setBubbleSize(cameraVisible: Boolean) {
        logoImage?.visibility = if (cameraVisible) View.GONE else View.VISIBLE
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

    /** Takes the bubble and the shield off the screen and stops the overlay's work. */
    fun removeOverlay() {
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
}
