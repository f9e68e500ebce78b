/*
 * Moves a floating overlay window with the finger and decides what a gesture means when it ends.
 * Moving the finger offsets the window's layout params by the raw travel. A release within 10 px
 * of the press is a tap; a tap while the listener reports not connected either opens or closes the
 * expanded recording panel when live, or stops the stream and shows the offline view. A longer
 * drag, while not live, that ends over the shield view asks to confirm cancelling the recording.
 * ACTION_DOWN must come first, because it stores the start positions that MOVE and UP use.
 */
package overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import gg.veldafen.android.R
import recording.ConnectionState
import recording.ExpandedUiTouchListener
import app.audio.TouchAudioListener as ExpandedUiWrapperTouchListener
import app.audio.MuteState
import app.audio.RecordingControls
import app.audio.StreamStateHolder as RecordingViewModel
import kotlin.math.abs

class OverlayDragListener(
    private val targetView: View,
    private val layoutParams: WindowManager.LayoutParams,
    private val overlay: OverlayController,
) : View.OnTouchListener {
    /**
     * Window position saved at ACTION_DOWN; moves and the panel anchor are computed as this
     * position plus finger travel.
     */
    private var initialX = 0
    private var initialY = 0
    /**
     * Raw screen coordinates of the press, so travel is measured on the screen even though the
     * view moves under the finger.
     */
    private var touchStartX = 0F
    private var touchStartY = 0F

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Each branch decides whether the touch is consumed; actions that are not handled fall
        // through and return false.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = layoutParams.x
                initialY = layoutParams.y
                touchStartX = event.rawX
                touchStartY = event.rawY
                // Returning true claims the gesture, so the following MOVE and UP events come to
                // this listener.
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Travel is truncated to whole pixels; for example, a release 9.8 px right of the
                // press gives distX 9, which is still a tap.
                val distX = (event.rawX - touchStartX).toInt()
                val distY = (event.rawY - touchStartY).toInt()
                // A release close to the press point counts as a tap
                if (abs(distX) < 10 && abs(distY) < 10) {
                    targetView.height
                    val listener = overlay.listener
                    // The tap logic runs only when a listener exists and reports not connected;
                    // otherwise the tap only hides the shield.
                    if (listener != null && !listener.isConnected()) {
                        val current = overlay.listener
                        // A live stream opens or closes the expanded panel; any other state stops
                        // the stream and switches to the offline view.
                        if (current?.isLive() == true) {
                            // Nothing happens without recording controls. The panel's start state
                            // mirrors the stream: PAUSED maps to PAUSE and every other status to
                            // RECORDING, and the state also records the bubble's release position
                            // and measured size.
                            overlay.streamTimer?.let { controls ->
                                val initialState = RecordingControls.InitialState(
                                    if (current.getStreamStatus() == ConnectionState.PAUSED) RecordingControls.RecordingState.PAUSE else RecordingControls.RecordingState.RECORDING,
                                    Pair(
                                        initialX + (event.rawX - touchStartX),
                                        initialY + (event.rawY - touchStartY)
                                    ),
                                    Pair(targetView.measuredWidth, targetView.measuredHeight)
                                )
                                // If the panel is not expanded it is built and attached; if it is
                                // already expanded, the same tap removes it and the wrapper, so
                                // taps toggle.
                                if (!controls.isExpanded) {
                                    val context = controls.context
                                    context.resources.displayMetrics
                                    // Each expansion gets a new view model, seeded with the
                                    // current mic mute flag and the recording state.
                                    controls.viewModel = RecordingViewModel(if (overlay.overlayViewModel.micMuted) MuteState.MUTE else MuteState.UNMUTE, initialState.state)
                                    // Panel views are inflated once and reused on later
                                    // expansions; the stop, mic and pause clicks all go to the
                                    // controls object.
                                    if (controls.expandedView == null) {
                                        val expandedView = LayoutInflater.from(context)
                                            .inflate(R.layout.streamer_overlay_recording_expanded_ui, null)
                                        controls.expandedView = expandedView
                                        val recorderUi = expandedView?.findViewById<ConstraintLayout>(R.id.recorder_ui)
                                        controls.recorderUi = recorderUi
                                        controls.stopIcon = recorderUi?.findViewById<ImageView>(R.id.stop_icon)
                                        controls.micIcon = controls.recorderUi?.findViewById<ImageView>(R.id.mic_icon)
                                        controls.pauseIcon = controls.recorderUi?.findViewById<ImageView>(R.id.pause_icon)
                                        controls.stopIcon?.setOnClickListener(controls)
                                        controls.micIcon?.setOnClickListener(controls)
                                        controls.pauseIcon?.setOnClickListener(controls)
                                        controls.expandedView?.setOnTouchListener(ExpandedUiTouchListener(controls))
                                    }
                                    // The full-screen wrapper is also inflated once, and it has
                                    // its own touch listener separate from the panel's.
                                    if (controls.wrapperView == null) {
                                        val wrapperView = LayoutInflater.from(context)
                                            .inflate(R.layout.streamer_overlay_recording_expanded_ui_wrapper, null)
                                        controls.wrapperView = wrapperView
                                        wrapperView?.setOnTouchListener(ExpandedUiWrapperTouchListener(controls))
                                    }
                                    // Before API 26 the older phone window type is used; from API
                                    // 26 on, drawing over other apps requires the application
                                    // overlay type.
                                    val overlayType = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        WindowManager.LayoutParams.TYPE_PHONE
                                    } else {
                                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    }
                                    // The wrapper covers the whole screen at 0,0 and is added
                                    // before the panel; FLAG_NOT_TOUCH_MODAL lets touches outside
                                    // a window reach the windows behind it.
                                    val wrapperParams = WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.MATCH_PARENT,
                                        WindowManager.LayoutParams.MATCH_PARENT,
                                        overlayType,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                        PixelFormat.TRANSLUCENT
                                    )
                                    wrapperParams.gravity = Gravity.TOP or Gravity.LEFT
                                    wrapperParams.x = 0
                                    wrapperParams.y = 0
                                    controls.isWrapperAttached = true
                                    val windowManager = controls.windowManager
                                    windowManager.addView(controls.wrapperView, wrapperParams)
                                    val panelParams = WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        WindowManager.LayoutParams.WRAP_CONTENT,
                                        overlayType,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                        PixelFormat.TRANSLUCENT
                                    )
                                    panelParams.gravity = Gravity.TOP or Gravity.LEFT
                                    val position = initialState.position
                                    // The panel's left edge is placed 5 px to the right of the
                                    // bubble's release x.
                                    panelParams.x = position.first.toInt() + 5
                                    val anchorY = position.second.toInt()
                                    val bubbleHeight = initialState.size.second
                                    // An inflated view that has not yet been measured reports 0,
                                    // so the fit test then depends only on the bubble height.
                                    val panelHeight = controls.expandedView?.measuredHeight ?: 0
                                    // Open the panel below the bubble if it fits on screen, else above it
                                    panelParams.y = if (context.resources.displayMetrics.heightPixels - anchorY > panelHeight + bubbleHeight + 20) {
                                        anchorY + bubbleHeight + 20
                                    } else {
                                        anchorY - (panelHeight + 20)
                                    }
                                    windowManager.addView(controls.expandedView, panelParams)
                                    controls.isExpanded = true
                                    // Observes the new view model's state and forwards each change
                                    // to the controls while the lifecycle owner is active.
                                    controls.viewModel.state.observe(controls.lifecycleOwner) {
                                        controls.onStateChanged(it)
                                    }
                                } else {
                                    controls.removeExpandedUi()
                                    controls.removeWrapper()
                                }
                            }
                        } else {
                            // The stream is stopped and the offline indicator replaces the
                            // connecting one.
                            current?.stopStream()
                            overlay.offlineView?.visibility = View.VISIBLE
                            overlay.connectingView?.visibility = View.GONE
                        }
                    }
                } else {
                    // A drag (10 px or more on either axis) matters only when the listener reports
                    // not live; a null listener never matches. Dropping the bubble on the shield
                    // opens the cancel-recording confirmation.
                    if (overlay.listener?.isLive() == false) {
                        if (overlay.viewsOverlap(overlay.shieldView!!, view!!)) {
                            val dialogTitle = overlay.context.getString(R.string.cancel_recording)
                            val dialogDesc = overlay.context.getString(R.string.cancel_recording_desc)
                            overlay.showConfirmDialog(dialogTitle, dialogDesc)
                        }
                    }
                }
                // The shield is hidden after every release, whether tap or drag, and UP is
                // reported as not consumed.
                overlay.shieldView?.visibility = View.GONE
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // The window follows the finger: for example, a start x of 100 and a finger travel
                // of 35.6 px gives x 135.
                layoutParams.x = initialX + (event.rawX - touchStartX).toInt()
                layoutParams.y = initialY + (event.rawY - touchStartY).toInt()

                overlay.apply {
                    // While not live, the shield drop target is shown during the drag.
                    if (listener?.isLive() == false) {
                        shieldView?.visibility = View.VISIBLE
                    }
                    if (listener?.isLive() == false && viewsOverlap(shieldView!!, view!!)) {
                        // bubbleVisible latches, so the 100 ms vibration fires once each time the
                        // bubble enters the shield; it resets when the bubble leaves or the stream
                        // is live.
                        if (!bubbleVisible) {
                            bubbleVisible = true
                            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            // VibrationEffect exists from API 26; older releases use the plain
                            // duration overload.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                            } else {
                                vibrator.vibrate(100)
                            }
                        }
                    } else bubbleVisible = false
                }
                // Sends the updated coordinates to the window manager so the overlay window
                // actually moves.
                overlay.windowManager.updateViewLayout(targetView, layoutParams)
                return true
            }

        }
        return false
    }
}
