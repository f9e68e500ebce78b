/*
 * Handles touches on a floating overlay view that the WindowManager places. ACTION_DOWN records
 * the window position and the raw pointer location. ACTION_MOVE offsets the window by the pointer
 * delta and pushes the new layout. ACTION_UP either treats a small movement as a tap or checks
 * whether the view was dropped on the shield view. The fields written on ACTION_DOWN are read by
 * every later move and release, so a gesture must start with ACTION_DOWN for the deltas to mean
 * anything. On a tap while streaming, it builds an expanded overlay once, picking it by screen
 * orientation, and adds it to the window manager, or closes it if it is already shown; when not
 * streaming, it asks the listener to retry.
 */
package overlay

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import bitrate.BitrateController
import chatoverlay.ChatReplyView
import app.clicks.ClickDispatcher
import clicks.ReconnectClickListener
import com.google.firebase.analytics.FirebaseAnalytics
import app.creator.overlay.ClickActionListener
import app.donation2.DonationOverlay
import app.factory.ActionClickListener
import overlaycontrols.OverlayIconsController
import gg.veldafen.android.R
import app.audioslider.AudioSliderController as StatusHeader
import imagesearch.ResultObserver
import kotlin.math.abs
import effects.ReconnectPanel
import reconnect.ReconnectHandler
import overlay2.RoomOverlayView
import app.rooms.adapter.RoomsScreenObserver
import app.audio.ExpandTouchListener
import app.audio.ExpandedTabBar
import app.audio.FrameDropAlertFunction
import app.audio.HideFrameDropAlertFunction
import app.audio.RemoveExpandedUiFunction
import app.audio.ExpandedOverlayBase
import app.audio.TouchUpListener
import app.audio.ViewHideRunnable
import subscribers.SubscribersOverlay
import app.audio.ExpandedOverlay
import app.audio.ExpandedPortraitOverlay
import app.tagging.DispatchClickListener
import app.tagging.ProfileClickListener
import view.host.ViewProvider

/**
 * Drag and tap handler for the floating bubble.
 *
 * A drag moves the bubble and, while not streaming, shows the shield hint
 * and vibrates once when the bubble enters it. Dropping the bubble on the
 * shield while not streaming asks whether to cancel streaming. A tap opens
 * the expanded stream overlay (landscape or portrait) while streaming, or
 * retries the connection otherwise.
 */
class OverlayTouchListener(
    val overlayView: View,
    val layoutParams: WindowManager.LayoutParams,
    val overlayController: OverlayController
) : View.OnTouchListener {

    /**
     * Window coordinates of the overlay at the moment of ACTION_DOWN. Every ACTION_MOVE adds the
     * pointer delta to these values rather than to the current position, so rounding errors don't
     * build up over a long drag.
     */
    var initialX = 0
    var initialY = 0
    /**
     * Raw screen coordinates of the press. The window moves with the drag, so coordinates relative
     * to the view would shift under the finger and give no stable delta.
     */
    var touchStartRawX = 0f
    var touchStartRawY = 0f

    /**
     * Taps are recognised inside onTouch from the release distance rather than through
     * performClick, which is why the accessibility lint is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Short local aliases for the controller and for the shared layout params object, which
        // ACTION_MOVE mutates in place.
        val views = overlayController
        val layout = layoutParams

        // The event is asserted non-null, and event.action is compared without masking, so
        // secondary-pointer actions match none of these branches.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = layout.x
                initialY = layout.y
                touchStartRawX = event.rawX
                touchStartRawY = event.rawY
                // The shield is hidden on press, so it appears only once a drag starts while not
                // streaming.
                views.shieldView?.visibility = View.GONE
                // Returning true claims the gesture, so the following MOVE and UP events are
                // delivered to this listener.
                return true
            }

            MotionEvent.ACTION_UP -> {
                // toInt truncates toward zero. For example, a press at rawX 100.0 and a release at
                // 109.6 give deltaX 9, which counts as a tap, while a release at 110.2 gives 10,
                // which does not.
                val deltaX = (event.rawX - touchStartRawX).toInt()
                val deltaY = (event.rawY - touchStartRawY).toInt()
                // A release within 10px of the press counts as a tap.
                if (abs(deltaX) < 10 && abs(deltaY) < 10) {
                    // Runs on every tap before any other check, whether or not a listener exists
                    // or the stream is live.
                    views.sessionTracker?.onClose()
                    // With no listener, a tap does nothing beyond the onClose call above and
                    // hiding the shield at the end.
                    val listener = views.listener
                    if (listener != null) {
                        if (listener.isStreaming()) {
                            val preset = views.context
                            // Orientation comes from the controller's context. Only
                            // ORIENTATION_LANDSCAPE takes the landscape overlay; portrait and
                            // undefined both take the portrait branch.
                            val orientation = preset.resources.configuration.orientation
                            // The analytics call is wrapped so that any exception from Firebase
                            // Analytics is logged and the tap still opens or closes the overlay.
                            Log.e("AnalyticsApiImpl ", "track - " + "Open Stream Overlay")
                            try {
                                FirebaseAnalytics.getInstance(preset).logEvent("Open Stream Overlay", null)
                            } catch (e: Exception) {
                                Log.e("AnalyticsApiImpl", "Analytics track exception $e")
                            }

                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // If there is no landscape controller, nothing is shown, but
                                // isHidden is still cleared further down.
                                val primary = views.expandedController
                                if (primary != null) {
                                    // Controller flags copied under the footer's names:
                                    // controlsVisible becomes micMuted, cameraOn stays cameraOn
                                    // and needsRefresh becomes screenshareOn.
                                    val mutedFlag = views.controlsVisible
                                    val cameraFlag = views.cameraOn
                                    val screenShareFlag = views.needsRefresh
                                    val hideFlag = views.isHidden
                                    val owner = listener.getStatusLiveData()
                                    val liveData = listener.viewerData

                                    val expandedState = primary.expandedViewModel
                                    // Assigned on every tap before the show-or-close decision, so
                                    // the close branch also stores the listener's current viewer
                                    // data.
                                    expandedState.liveDuration = liveData

                                    // The overlayShown flag makes taps alternate: false builds and
                                    // shows the overlay, true closes it.
                                    if (!primary.overlayShown) {
                                        // Footer flags are copied only when the controller is
                                        // marked hidden; otherwise the footer view model keeps its
                                        // own values.
                                        if (hideFlag) {
                                            expandedState.footerViewModel.apply {
                                                cameraOn = cameraFlag
                                                micMuted = mutedFlag
                                                screenshareOn = screenShareFlag
                                            }
                                        }
                                        // Marked shown before the view is built and added, so the
                                        // next tap takes the close branch.
                                        primary.overlayShown = true
                                        primary.overlayListener.onDismiss()

                                        val preset2 = primary.context
                                        val metrics = preset2.resources.displayMetrics
                                        val width = metrics.widthPixels

                                        // The view is inflated only when overlayView is null.
                                        // Later shows reuse the same view and its sub-controllers,
                                        // so the wiring inside this block runs once for each
                                        // inflated view.
                                        if (primary.overlayView == null) {
                                            // Inflating with a null root ignores the root layout
                                            // params from XML; the window params built below set
                                            // the size instead.
                                            val expandedView = LayoutInflater.from(preset2)
                                                .inflate(R.layout.streamer_overlay_expanded_ui, null)
                                            primary.overlayView = expandedView

                                            expandedView?.apply {
                                                // When the reconnect coachmark is due, it is made
                                                // visible and a ViewHideRunnable for this view is
                                                // posted 5000 ms later. Handler() binds to the
                                                // looper of the calling thread, which for touch
                                                // callbacks is the UI thread.
                                                val showReconnect = ExpandedOverlayBase
                                                    .shouldShowReconnectCoachmark()
                                                if (showReconnect) {
                                                    findViewById<View>(R.id.coachmark_reconnect_stream).visibility = View.VISIBLE
                                                    Handler().postDelayed(
                                                        ViewHideRunnable(
                                                            expandedView,
                                                            0
                                                        ),
                                                        5000L
                                                    )
                                                }

                                                // Each sub-controller is created only if its view id
                                                // exists in the layout; a missing view leaves the
                                                // field null, and later ?. calls skip it.
                                                val footerView = findViewById<View?>(R.id.footer)
                                                if (footerView != null) {
                                                    // The footer controller stored here is the one
                                                    // toggled with togglePanel(null) after the window is
                                                    // added.
                                                    primary.footerController =
                                                        OverlayIconsController(
                                                            footerView,
                                                            primary.lifecycleOwner,
                                                            expandedState.footerViewModel,
                                                            primary.preset,
                                                            FrameDropAlertFunction(expandedView, primary),
                                                            primary.timerState
                                                        )
                                                }

                                                val sidePanelContainer = findViewById<View?>(R.id.side_panel)
                                                if (sidePanelContainer != null) {
                                                    // The tab bar is built over the side panel container
                                                    // and later receives the list of content panels.
                                                    primary.streamState = ExpandedTabBar(sidePanelContainer, primary)
                                                }

                                                // Five panels share the content frame, but only the
                                                // chat reply view's view is added to the frame
                                                // directly here; the others receive the frame
                                                // through their constructors.
                                                val contentFrame = findViewById<FrameLayout?>(com.razorpay.R.id.content)
                                                val owner2 = primary.lifecycleOwner
                                                if (contentFrame != null) {
                                                    val payments = ChatReplyView(contentFrame, owner2, primary.chatViewModel)
                                                    primary.overlayState = payments
                                                    primary.bottomSheet = SubscribersOverlay(contentFrame, owner2, primary.subscriberViewModel)
                                                    primary.donationState = DonationOverlay(contentFrame, owner2, primary.donationViewModel)
                                                    primary.reactionState = ReconnectPanel(contentFrame, primary.overlayItems)
                                                    // Landscape passes an empty callback to the room
                                                    // panel, whereas the portrait branch passes
                                                    // RemoveExpandedUiFunction.
                                                    primary.audioState = RoomOverlayView(contentFrame, owner2, primary.roomViewModel, {})
                                                    contentFrame.addView(payments.view)
                                                }

                                                // Observation is set up only at inflation time, so
                                                // reopening does not add observers. It attaches to
                                                // the LiveData held in liveDuration at that moment.
                                                expandedState.liveDuration?.observe(
                                                    owner2,
                                                    ResultObserver(2, expandedView, primary)
                                                )
                                            }

                                            expandedView?.apply {
                                                // The stream Chronometer is handed to the shared
                                                // timer state so the displayed elapsed time follows
                                                // it.
                                                val timer = findViewById<Chronometer>(R.id.streamTime)
                                                primary.timerState.updateElapsedTime(timer)
                                            }

                                            primary.overlayView?.apply {
                                                findViewById<RelativeLayout?>(R.id.ui_view)
                                            }
                                            // The expanded view gets its own touch listener,
                                            // separate from this bubble listener.
                                            primary.overlayView?.apply {
                                                setOnTouchListener(TouchUpListener(primary))
                                            }

                                            // Collects the non-null panels in the order chat,
                                            // subscribers, reconnect panel, donations, rooms.
                                            // registerPanels(this) runs last inside apply, so the
                                            // tab bar receives the complete list; if streamState
                                            // is null, no registration happens.
                                            val panels = ArrayList<ViewProvider>().apply {
                                                primary.overlayState?.let { add(it) }
                                                primary.bottomSheet?.let { add(it) }
                                                primary.reactionState?.let { add(it) }
                                                primary.donationState?.let { add(it) }
                                                primary.audioState?.let { add(it) }
                                                primary.streamState?.registerPanels(this)
                                            }
                                        }

                                        // From API 26, overlays drawn over other apps must use
                                        // TYPE_APPLICATION_OVERLAY; earlier releases use
                                        // TYPE_PHONE.
                                        val layoutType = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            @Suppress("DEPRECATION")
                                            WindowManager.LayoutParams.TYPE_PHONE
                                        } else {
                                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                        }
                                        // FLAG_NOT_TOUCH_MODAL passes touches outside the window's
                                        // bounds on to the windows behind it.
                                        @Suppress("DEPRECATION")
                                        val flag = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                        // A full-screen window with a translucent pixel format, so
                                        // the transparent parts of the layout show what is
                                        // underneath.
                                        val webWindowLayout = WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                                            layoutType, flag, PixelFormat.TRANSLUCENT
                                        )
                                        // With RIGHT gravity, x is measured from the right edge,
                                        // so x = 0 and y = 0 pin the window to the top-right
                                        // corner.
                                        webWindowLayout.gravity = Gravity.TOP or Gravity.RIGHT
                                        webWindowLayout.x = 0
                                        webWindowLayout.y = 0
                                        // Precondition: the view must not already be attached,
                                        // since WindowManager.addView rejects a view that is
                                        // already in a window. This line runs on each show, not
                                        // only after inflation.
                                        primary.windowManager.addView(primary.overlayView, webWindowLayout)
                                        primary.footerController?.togglePanel(null)
                                    } else {
                                        // Second tap while shown: the overlay is closed instead of
                                        // rebuilt.
                                        primary.closeOverlay()
                                    }
                                }
                                // Cleared after every streaming tap in landscape, whether the
                                // overlay was shown, closed or missing. The footer flags are
                                // therefore copied again only if something sets isHidden back to
                                // true.
                                views.isHidden = false
                            } else {
                                // The portrait branch follows the same show-or-close toggle, this
                                // time keyed on the visible flag, and inflates a different layout.
                                val portrait = views.expandedPortraitController
                                if (portrait != null) {
                                    val mutedFlag = views.controlsVisible
                                    val cameraFlag = views.cameraOn
                                    val screenShareFlag = views.needsRefresh
                                    val hideFlag = views.isHidden
                                    val owner = listener.getStatusLiveData()
                                    val liveData = listener.viewerData

                                    if (!portrait.visible) {
                                        // Unlike landscape, liveDuration and the footer flags are
                                        // written only when the overlay is about to be shown, not
                                        // when it is closed.
                                        portrait.expandedViewModel.apply {
                                            liveDuration = liveData
                                            footerViewModel.apply {
                                                if (hideFlag) {
                                                    cameraOn = cameraFlag
                                                    micMuted = mutedFlag
                                                    screenshareOn = screenShareFlag
                                                }
                                            }
                                        }
                                        // Set before the window is added, so a second tap closes
                                        // the overlay.
                                        portrait.visible = true
                                        portrait.overlayListener.onDismiss()

                                        val preset3 = portrait.context
                                        val metrics2 = preset3.resources.displayMetrics
                                        val width2 = metrics2.widthPixels

                                        // Inflation and all of the click and observer wiring below
                                        // happen only the first time; later shows reuse
                                        // portraitView.
                                        if (portrait.overlayView == null) {
                                            val portraitView = LayoutInflater.from(preset3)
                                                .inflate(R.layout.streamer_portrait_overlay, null)
                                            portrait.overlayView = portraitView

                                            portraitView?.apply {
                                                val showReconnect = ExpandedOverlayBase
                                                    .shouldShowReconnectCoachmark()
                                                if (showReconnect) {
                                                    findViewById<View>(R.id.coachmark_reconnect_stream).visibility = View.VISIBLE
                                                    Handler().postDelayed(
                                                        ViewHideRunnable(
                                                            portraitView,
                                                            0
                                                        ),
                                                        5000L
                                                    )
                                                }

                                                // StatusHeader and ReconnectHandler are constructed
                                                // without keeping a reference here, so any effect
                                                // they have comes from their constructors; only the
                                                // BitrateController is stored.
                                                val footerState = portrait.expandedViewModel.footerViewModel
                                                StatusHeader(portraitView, footerState, portrait.timerState)
                                                portrait.bitrateController =
                                                    BitrateController(portraitView, footerState, portrait.preset)
                                                ReconnectHandler(
                                                    portraitView,
                                                    portrait.expandedViewModel.footerViewModel,
                                                    HideFrameDropAlertFunction(portraitView, portrait),
                                                    portrait.timerState,
                                                    portrait.lifecycleOwner
                                                )

                                                // Camera, mute, screen share and stop are looked up
                                                // nullable and skipped if absent. Each gets a
                                                // listener carrying its own integer, the overlay and
                                                // the view.
                                                findViewById<ImageView?>(R.id.ivCamera)?.apply {
                                                    setOnClickListener(
                                                        ClickActionListener(
                                                            10, portrait,
                                                            portraitView
                                                        )
                                                    )
                                                }

                                                findViewById<ImageView?>(R.id.ivMute)?.apply {
                                                    setOnClickListener(ActionClickListener(11, portrait, portraitView))
                                                }

                                                findViewById<ImageView?>(R.id.ivScreenShare)?.apply {
                                                    setOnClickListener(ClickDispatcher(6, portrait, portraitView))
                                                }

                                                findViewById<ImageView?>(R.id.ivStop)?.apply {
                                                    setOnClickListener(DispatchClickListener(13, portrait, portraitView))
                                                }

                                                // ivBitrate and ivReconnect are looked up as
                                                // non-null, so the portrait layout must contain
                                                // both. ProfileClickListener receives portraitView
                                                // in two argument positions.
                                                findViewById<ImageView>(R.id.ivBitrate).setOnClickListener(
                                                    ProfileClickListener(
                                                        5, portrait,
                                                        portraitView,
                                                        portraitView
                                                    )
                                                )
                                                findViewById<ImageView>(R.id.ivReconnect).setOnClickListener(
                                                    ReconnectClickListener(8, portrait, portraitView)
                                                )

                                                // As in landscape, the shared timer state drives
                                                // this layout's Chronometer.
                                                val timer = findViewById<Chronometer>(R.id.streamTime)
                                                portrait.timerState.updateElapsedTime(timer)

                                                // Observes the current liveDuration with a
                                                // RoomsScreenObserver; this happens only at first
                                                // inflation.
                                                portrait.expandedViewModel.liveDuration?.observe(
                                                    portrait.lifecycleOwner,
                                                    RoomsScreenObserver(
                                                        1, portraitView,
                                                        portrait
                                                    )
                                                )

                                                // The tab bar and all five panels exist only when
                                                // the content frame is present. The tab bar is built
                                                // over the whole portrait view, not over a side
                                                // panel.
                                                val contentFrame = findViewById<FrameLayout?>(com.razorpay.R.id.content)
                                                if (contentFrame != null) {
                                                    portrait.tabBar = ExpandedTabBar(portraitView, portrait)
                                                    val owner = portrait.lifecycleOwner
                                                    portrait.paymentsPanel = ChatReplyView(contentFrame, owner, portrait.chatViewModel)
                                                    portrait.subscribersPanel = SubscribersOverlay(contentFrame, owner, portrait.subscriberViewModel)
                                                    portrait.donationsPanel = DonationOverlay(contentFrame, owner, portrait.donationViewModel)
                                                    portrait.effectsPanel = ReconnectPanel(contentFrame, portrait.overlayItems)
                                                    portrait.roomsPanel = RoomOverlayView(contentFrame, owner, portrait.roomViewModel, RemoveExpandedUiFunction(portrait))
                                                    // paymentsPanel was assigned a non-null
                                                    // ChatReplyView two lines above, so the assertion
                                                    // holds here.
                                                    contentFrame.addView(portrait.paymentsPanel!!.view)
                                                }

                                                // Same panel order as landscape. The list is
                                                // registered after it is complete, and only if a tab
                                                // bar was created.
                                                val panels = ArrayList<ViewProvider>().apply {
                                                    portrait.paymentsPanel?.let { add(it) }
                                                    portrait.subscribersPanel?.let { add(it) }
                                                    portrait.effectsPanel?.let { add(it) }
                                                    portrait.donationsPanel?.let { add(it) }
                                                    portrait.roomsPanel?.let { add(it) }
                                                }
                                                portrait.tabBar?.registerPanels(panels)
                                            }

                                            portrait.overlayView?.apply {
                                                // Touches on the expanded portrait view go to
                                                // ExpandTouchListener.
                                                setOnTouchListener(ExpandTouchListener(portrait))
                                            }
                                        }

                                        // Same API-level choice of window type as in the landscape
                                        // branch.
                                        val layoutType2 = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            @Suppress("DEPRECATION")
                                            WindowManager.LayoutParams.TYPE_PHONE
                                        } else {
                                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                        }
                                        @Suppress("DEPRECATION")
                                        val flag2 = 262176
                                        val webWindowLayout2 = WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                                            layoutType2, flag2, PixelFormat.TRANSLUCENT
                                        )
                                        // Only vertical gravity is set here, unlike the TOP|RIGHT
                                        // used for landscape.
                                        webWindowLayout2.gravity = Gravity.TOP
                                        webWindowLayout2.x = 0
                                        webWindowLayout2.y = 0
                                        // Adds the window, then calls toggleView(null), mirroring
                                        // the landscape footer toggle.
                                        portrait.windowManager.addView(portrait.overlayView, webWindowLayout2)
                                        portrait.toggleView(null)
                                        // After the window is added, the bitrate slider, the
                                        // reconnect panel and the audio slider are appended to
                                        // portrait.panels. These lookups are non-null and run on
                                        // every show.
                                        portrait.overlayView?.apply {
                                            portrait.panels.apply {
                                                add(findViewById<View>(R.id.bitrate_slider))
                                                add(findViewById<View>(R.id.stream_reconnect_panel))
                                                add(findViewById<View>(R.id.audio_slider))
                                            }
                                        }
                                    } else {
                                        // Second tap while visible: the portrait UI is removed.
                                        portrait.closeOverlay()
                                    }
                                }
                                views.isHidden = false
                            }
                        } else {
                            // Not streaming: a retry is skipped only when the connecting view
                            // exists and is GONE and the live view is VISIBLE. A null connecting
                            // view makes connectingHidden false, so the tap always retries.
                            val connecting = views.connectingView
                            val connectingHidden = connecting != null && connecting.visibility == View.GONE
                            val liveActive = views.liveView?.visibility == View.VISIBLE
                            // Retry unless the connecting view is gone and the live view is showing.
                            if (!(connectingHidden && liveActive)) {
                                // The order is retry on the listener, show the connecting state,
                                // hide the DND overlay, then restart the view model's start time
                                // at the current wall-clock millisecond.
                                listener.onRetry()
                                views.showConnecting()
                                views.hideDndOverlay()
                                views.viewModel.startTime = System.currentTimeMillis()
                            }
                        }
                    }
                } else {
                    // Here shieldView must be non-null. With no listener, as on the tap path,
                    // nothing is offered.
                    if (views.listener?.isStreaming() == false) {
                        val shield = views.shieldView!!
                        // The confirm dialog is offered only when the released view overlaps the
                        // shield at the moment of release.
                        if (views.viewsOverlap(shield, view!!)) {
                            val cancelText = views.context.getString(R.string.cancel_streaming)
                            val cancelDesc = views.context.getString(R.string.cancel_streaming_desc)
                            views.showConfirmDialog(cancelText, cancelDesc)
                        }
                    }
                }
                // Runs after every release, tap or drop, so the shield never stays visible once
                // the finger lifts.
                views.shieldView?.visibility = View.GONE
                // A release returns false, unlike DOWN and MOVE, which return true.
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // Absolute position = start position + pointer delta. For example, initialX 50, a
                // press at rawX 300 and a current rawX 340 give x = 90.
                layout.x = initialX + (event.rawX - touchStartRawX).toInt()
                layout.y = initialY + (event.rawY - touchStartRawY).toInt()

                // A null listener makes isStreaming() evaluate to null, which is not false, so the
                // shield appears only when a listener reports that it is not streaming.
                if (views.listener?.isStreaming() == false) {
                    views.shieldView?.visibility = View.VISIBLE
                }

                // Because of short-circuiting, shieldView!! is evaluated only when not streaming,
                // and the shield must then be non-null.
                if (views.listener?.isStreaming() == false &&
                    views.viewsOverlap(views.shieldView!!, view!!)
                ) {
                    // bubbleVisible latches entry into the shield, so the vibration fires once per
                    // entry. Leaving the shield, or streaming, resets it, so leaving and
                    // re-entering vibrates again.
                    if (!views.bubbleVisible) {
                        views.bubbleVisible = true
                        // The system vibrator service, cast to Vibrator.
                        val vibrator = views.context.getSystemService(
                            Context.VIBRATOR_SERVICE
                        ) as Vibrator
                        // API 26 and later use a 100 ms one-shot VibrationEffect at default
                        // amplitude; older releases use the deprecated vibrate(long) for the same
                        // 100 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(100L)
                        }
                    }
                } else {
                    views.bubbleVisible = false
                }

                // Pushes the mutated layout params to the window manager on every move.
                // layoutParams is the same object given to the constructor, so its x and y change
                // for every holder of it.
                views.windowManager.updateViewLayout(overlayView, layout)
                return true
            }
        }
        // Any other action, including ACTION_CANCEL, is not handled here and returns false.
        return false
    }
}

// The names this listener uses for members of the stream actions and the expanded overlays.
private val OverlayController.StreamActions.viewerData get() = getViewerData()
/**
 * Each getter reads the underlying member on every access; the var forms below write straight
 * through to the wrapped field.
 */
private val ExpandedOverlayBase.expandedViewModel get() = viewModel
private val ExpandedOverlayBase.preset get() = streamResolution
private val ExpandedOverlayBase.timerState get() = sharedViewModel
private val ExpandedOverlay.overlayListener get() = listener
private val ExpandedOverlay.overlayItems get() = reconnectItems
/**
 * footerController is stored in the overlay's footerViewModel field, whose type is
 * OverlayIconsController.
 */
private var ExpandedOverlay.footerController: OverlayIconsController? get() = footerViewModel; set(value) { footerViewModel = value }
private val ExpandedPortraitOverlay.overlayListener get() = listener
private var ExpandedPortraitOverlay.paymentsPanel: ChatReplyView? get() = chatPanel; set(value) { chatPanel = value }
/**
 * For the portrait overlay, closeOverlay delegates to removeExpandedUI.
 */
private fun ExpandedPortraitOverlay.closeOverlay() = removeExpandedUI()
