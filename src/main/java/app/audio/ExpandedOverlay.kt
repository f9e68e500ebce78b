/*
 * Builds the expanded streaming overlay on top of ExpandedOverlayBase and wires it to its view
 * models. The init block registers observers on chat replies, footer control, bitrate and recorder
 * events, stream status, donation state and the expanded flag. Each observer carries a type number
 * that picks the handler inside its dispatcher class. overlayShown and overlayView track the
 * window view; closeOverlay removes it from the WindowManager, and refresh and dismiss both close
 * it. onPanelSelected swaps the chosen panel into the overlay's content frame.
 */
package app.audio

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import api.converter.ApiClient
import app.analytics3.AnalyticsApiImpl
import app.chatroom.ObserverDispatch
import app.creator.overlay.ObserverDispatcher
import app.donation.DonationEffect
import app.donation2.DonationOverlay
import app.donation2.DonationViewModel
import app.ui.observers.LiveDataObserverDispatcher
import chatoverlay.ChatReplyView
import chatoverlay.ChatViewModel
import gg.veldafen.android.R
import effects.EffectItem as ReconnectItem
import effects.ReconnectPanel
import observers.DispatchingObserver
import overlay.OverlayController
import overlay.OverlayState
import overlay.StreamingStateCheck
import overlay2.RoomOverlayView
import overlaycontrols.OverlayIconsController
import subscribers.SubscribersOverlay
import subscribers.SubscribersViewModel
import video.resolution.Resolution
import view.host.ViewProvider
import app.audio.ExpandedOverlay.ExpandedOverlayListener
import preferences.OverlayPreferences

class ExpandedOverlay(
	context: Context,
	lifecycleOwner: LifecycleOwner,
	val listener: ExpandedOverlayListener, sharedViewModel: OverlayState,
	val chatViewModel: ChatViewModel, val donationViewModel: DonationViewModel, val subscriberViewModel: SubscribersViewModel,
	val roomViewModel: OverlayPreferences, expandedOverlayViewModel: ExpandedOverlayViewModel,
	accountReady: Boolean, skipToSuccess: Boolean, resetProgress: Boolean,
	rotation: Int, mode: Int, videoResolutionPreset: Resolution.ResolutionPreset?,
	repository: ApiClient, streamOn: StreamingStateCheck
) : ExpandedOverlayBase(
	context, lifecycleOwner, sharedViewModel, videoResolutionPreset, streamOn,
	repository, expandedOverlayViewModel
) {
	interface ExpandedOverlayListener { fun onDismiss(); fun onEvent(effect: DonationEffect) }

	/**
	 * closeOverlay uses this to remove overlayView from the window.
	 */
	val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

	var streamState: ExpandedTabBar? = null

	/**
	 * Gates closeOverlay, so a second call does nothing until the flag is set true again.
	 */
	var overlayShown = false
	var overlayState: ChatReplyView? = null

	var bottomSheet: SubscribersOverlay? = null
	var donationState: DonationOverlay? = null

	var reactionState: ReconnectPanel? = null

	var audioState: RoomOverlayView? = null
	var footerViewModel: OverlayIconsController? = null
	// The view model whose count DispatchingObserver 26 sets from the footer's recorder events.
	val countViewModel: overlaycontrols.OverlayViewModel get() = viewModel.footerViewModel
	val reconnectItems = ArrayList<ReconnectItem?>()
	// The effects panel's items under the name OverlayTouchListener builds ReconnectPanel with.
	val overlayItems get() = reconnectItems
	var overlayView: View? = null

	// the frame drop alert stays hidden until this time
	var nextFrameDropAlertTime = System.currentTimeMillis() + 30_000

	/**
	 * Every observer is bound to lifecycleOwner, so it stops receiving changes once that owner is
	 * destroyed.
	 */
	init {
		chatViewModel.replyLiveData.observe(lifecycleOwner, ChangeObserver(this, 0))

		viewModel.footerViewModel.controlEvents
			.observe(lifecycleOwner, EventObserver(this, 0))

		sharedViewModel.statusData
			.observe(lifecycleOwner, LiveDataObserverDispatcher(this, 28))

		viewModel.footerViewModel.bitrateEvents
			.observe(lifecycleOwner, ObserverDispatcher(this, 24))

		viewModel.footerViewModel.recorderEvents
			.observe(lifecycleOwner, DispatchingObserver(this, 26))

		// listener must be an OverlayController here, or the cast throws on the first count
		// change. A null inner listener drops the value.
		countViewModel.countLiveData.observe(lifecycleOwner) { (listener as OverlayController).listener?.onProgress(it) }

		donationViewModel.donationState.observe(lifecycleOwner, ObserverDispatch(this, 22))

		viewModel.expandedState.observe(lifecycleOwner, ChangeObserver(this, 1))
	}

	/**
	 * Does nothing if either the panel or overlayView is null. Otherwise the content frame is
	 * emptied first, so only the chosen panel's view remains.
	 */
	override fun onPanelSelected(overlay: ViewProvider?) {
		if (overlay != null)
			if (overlayView != null) {
				val container = overlayView!!.findViewById<FrameLayout>(com.razorpay.R.id.content)
				container.removeAllViews()
				container.addView(overlay.view)
			}
	}

	/**
	 * Tracks the close event and clears overlayShown before the view is removed. The reconnect
	 * coachmark on the same view is then hidden.
	 */
	fun closeOverlay() { if (overlayShown) {
		AnalyticsApiImpl.track(context, "Close Stream Overlay")
		overlayShown = false
		if (overlayView != null)
			windowManager.removeView(overlayView)
		if (overlayView != null)
			overlayView!!.findViewById<View>(R.id.coachmark_reconnect_stream)
				?.setVisibility(View.GONE)
	}}

	fun refresh() {
		closeOverlay()
		val micMuted = viewModel.footerViewModel.micMuted
		val cameraOn = viewModel.footerViewModel.cameraOn
	}

	/** The name StreamService dismisses the overlay by when the screen turns to portrait. */
	fun dismiss() = refresh()
}
