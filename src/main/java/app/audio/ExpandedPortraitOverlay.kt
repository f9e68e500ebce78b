/*
 * A floating portrait overlay that shows one tab panel at a time in a content frame and keeps its
 * toolbar icons in step with the stream. The init block ties each LiveData it watches to
 * lifecycleOwner, and most of them run toggleView(null) on every emission, which closes any open
 * panel and reloads the camera, mic, screen share, bitrate and reconnect icons from
 * viewModel.streamViewModel. ExpandedTabBar clicks arrive through onPanelSelected, which swaps the
 * frame's child. removeExpandedUI detaches overlayView from the WindowManager only while visible
 * is true, and expandedState emissions hide the frame-drop alert and can push expandedUntil
 * forward.
 */
package app.audio

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import api.converter.ApiClient
import app.analytics3.AnalyticsApiImpl
import app.donation.DonationEffect
import app.donation2.DonationOverlay
import app.donation2.DonationViewModel
import bitrate.BitrateController
import chatoverlay.ChatReplyView
import chatoverlay.ChatViewModel
import com.bumptech.glide.Glide
import effects.EffectItem
import effects.ReconnectPanel
import gg.veldafen.android.R
import app.audio.ExpandedPortraitOverlay.Listener as OverlayListener
import overlay.OverlayState
import overlay.StreamingStateCheckAlt as StreamingStateCheckHelper
import overlay2.RoomOverlayView
import rooms.OverlayPreferences
import subscribers.SubscribersOverlay
import subscribers.SubscribersViewModel
import video.resolution.Resolution
import view.host.ViewProvider

class ExpandedPortraitOverlay(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    listener: OverlayListener,
    sharedViewModel: OverlayState,
    chatViewModel: ChatViewModel,
    donationViewModel: DonationViewModel,
    subscriberViewModel: SubscribersViewModel,
    roomViewModel: OverlayPreferences,
    expandedOverlayViewModel: ExpandedOverlayViewModel,
    obsState: Boolean,
    virtualCamState: Boolean,
    isSimulcast: Boolean,
    micState: Int,
    cameraState: Int,
    targetResolution: Resolution.ResolutionPreset?,
    repository: ApiClient,
    streamOn: StreamingStateCheckHelper
) : ExpandedOverlayBase(
    context, lifecycleOwner, sharedViewModel, targetResolution, streamOn, repository, expandedOverlayViewModel
) {

    /**
     * Root of the window content; while it is null, the icon refresh in toggleView,
     * onPanelSelected and the expandedState handler do nothing, and removeExpandedUI skips
     * removeView.
     */
    var overlayView: View? = null
    val listener: Listener = listener
    val chatViewModel: ChatViewModel = chatViewModel
    val donationViewModel: DonationViewModel = donationViewModel
    val subscriberViewModel: SubscribersViewModel = subscriberViewModel
    val roomViewModel: OverlayPreferences = roomViewModel
    /**
     * Guards removeExpandedUI: only a true value lets it log the close event and detach the view,
     * and it is set to false first, so a repeat call returns at once.
     */
    var visible: Boolean = false
    var bitrateController: BitrateController? = null
    val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val tag: String = ExpandedPortraitOverlay::class.java.simpleName
    /**
     * Epoch milliseconds, starting 30 seconds after construction; hideFrameDropAlert moves it to
     * 60 seconds after its own call when autoDismiss is true.
     */
    var expandedUntil: Long = System.currentTimeMillis() + 30_000
    val panels = arrayListOf<View>()
    val overlayItems = arrayListOf<EffectItem>()
    var tabBar: ExpandedTabBar? = null
    var chatPanel: ChatReplyView? = null
    var subscribersPanel: SubscribersOverlay? = null
    var donationsPanel: DonationOverlay? = null
    var effectsPanel: ReconnectPanel? = null
    var roomsPanel: RoomOverlayView? = null

    init {
        val streamViewModel = viewModel.streamViewModel
        // Each of these sources runs toggleView(null) whatever value it emits, hiding any open
        // panel and reloading the toolbar icons from the current stream state.
        streamViewModel.controlEvents.observe(lifecycleOwner) { toggleView(null) }
        sharedViewModel.state.observe(lifecycleOwner) { toggleView(null) }
        streamViewModel.bitrateEvents.observe(lifecycleOwner) { toggleView(null) }
        streamViewModel.recorderEvents.observe(lifecycleOwner) { toggleView(null) }
        streamViewModel.controlEvents.observe(lifecycleOwner) { toggleView(null) }
        streamViewModel.bitrateLiveData.observe(lifecycleOwner) { toggleView(null) }
        streamViewModel.audioLiveData.observe(lifecycleOwner) { toggleView(null) }
        this.chatViewModel.replyLiveData.observe(lifecycleOwner, ChatObserver(this, 1))
        this.donationViewModel.donationState.observe(lifecycleOwner) { toggleView(null) }
        // A null emission counts as false, so the alert is hidden but expandedUntil keeps its
        // value.
        viewModel.expandedState.observe(lifecycleOwner) {
            overlayView?.let { view -> hideFrameDropAlert(view, it == true) }
        }
    }

    /**
     * Shows the chosen tab's panel as the only child of the content frame; a null provider, which
     * ExpandedTabBar passes for a tab with no registered panel, leaves the current panel in place.
     */
    override fun onPanelSelected(instance: ViewProvider?) {
        if (instance == null) return
        overlayView?.let {
            // The content view must be a FrameLayout or this cast fails.
            val group: ViewGroup = it.findViewById<View>(com.razorpay.R.id.content) as FrameLayout
            // Clearing first keeps one panel at a time, and it also detaches the provider's view
            // when the same tab is chosen again, so addView gets a view with no parent.
            group.removeAllViews()
            group.addView(instance.view)
        }
    }

    /**
     * Flips view between VISIBLE and GONE (INVISIBLE also becomes VISIBLE), then hides every other
     * visible panel; with panel A visible and B gone, toggleView(B) shows B and hides A, while
     * toggleView(null) just hides A.
     */
    fun toggleView(view: View?) {
        if (view != null) {
            view.visibility = when (view.visibility) {
                View.VISIBLE -> View.GONE
                else -> View.VISIBLE
            }
        }
        panels.forEach {
            // Panels sharing view's id are skipped so the flip above is not undone.
            if (view != null && it.id == view.id) return@forEach
            it.visibility = when {
                it.visibility == View.VISIBLE -> View.GONE
                else -> return@forEach
            }
        }

        overlayView?.apply {
            val vs = viewModel
            findViewById<ImageView>(R.id.ivCamera)?.let { view1 ->
                Glide.with(view1.context)
                    .load(if (vs.streamViewModel.cameraOn) R.drawable.videocam_on else R.drawable.videocam_off)
                    .into(view1)
            }
            findViewById<ImageView>(R.id.ivMute)?.let {
                Glide.with(it.context)
                    .load(if (vs.streamViewModel.micMuted) R.drawable.mic_on else R.drawable.mic_off)
                    .into(it)
            }
            findViewById<ImageView>(R.id.ivScreenShare)?.let {
                Glide.with(it.context)
                    .load(if (vs.streamViewModel.screenshareOn) R.drawable.ic_shield_mode_off else R.drawable.ic_shield_mode_on)
                    .into(it)
            }
            // The == true check makes a missing bitrate_slider count as not visible, which picks
            // the unselected icon; the reconnect icon below follows the same rule with
            // stream_reconnect_panel.
            findViewById<ImageView>(R.id.ivBitrate)?.let {
                Glide.with(it.context)
                    .load(
                        if ((overlayView?.findViewById<View>(R.id.bitrate_slider)
                                ?.let { it.visibility == View.VISIBLE } == true)
                        ) R.drawable.ic_bitrate_selected else R.drawable.ic_bitrate_unselected
                    )
                    .into(it)
            }
            findViewById<ImageView>(R.id.ivReconnect)?.let {
                Glide.with(it.context)
                    .load(
                        if ((overlayView?.findViewById<View>(R.id.stream_reconnect_panel)
                                ?.let { it.visibility == View.VISIBLE } == true)
                        ) R.drawable.ic_reconnect_selected else R.drawable.ic_reconnect_unselected
                    )
                    .into(it)
            }
        }
    }

    fun removeExpandedUI() {
        if (!visible) return
        AnalyticsApiImpl.track(context, "Close Stream Overlay")
        visible = false
        overlayView?.apply {
            windowManager.removeView(this)
        }
        // Runs after removeView, so the coachmark is hidden on the already detached view.
        overlayView?.findViewById<View>(R.id.coachmark_reconnect_stream)?.visibility = View.GONE
    }

    fun dismiss() {
        removeExpandedUI()
        // The current mic and camera states are read but not used
        val streamViewModel = viewModel.streamViewModel
        val micMuted = streamViewModel.micMuted
        val cameraOn = streamViewModel.cameraOn
    }

    /**
     * Always hides adjust_bitrate_info; with autoDismiss, a call at time t sets expandedUntil to t
     * + 60000.
     */
    fun hideFrameDropAlert(view: View, autoDismiss: Boolean) {
        view.findViewById<View>(R.id.adjust_bitrate_info).visibility = View.GONE
        if (autoDismiss) {
            expandedUntil = System.currentTimeMillis() + 60_000
        }
    }

    interface Listener {
        fun onEvent(event: DonationEffect)
        fun onDismiss()
    }
}
