/*
 * Tracks a recording bubble and its control panel in the window, and turns button clicks into
 * control events. onClick compares the clicked view's id with stopButton, muteButton and
 * pauseButton and writes a ControlEvent to viewModel.resources, flipping viewModel.micState or
 * recordingState as it goes. bubbleAdded and overlayAdded record what is attached; hideBubble and
 * hideOverlay clear them and remove the matching view, and OverlayTouchListener calls both on a
 * finger lift. The alias properties read and write the same backing fields under other names.
 */
package app.audio

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import overlay.OverlayState
import overlaycontrols.OverlayViewModel

class RecordingControls(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val sharedViewModel: OverlayState
) : View.OnClickListener {

    val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * True while bubbleView is attached; hideBubble removes the view only when this is set, and
     * OverlayTouchListener checks it before tearing down.
     */
    var bubbleAdded = false
    var overlayAdded = false
    var controlsLayout: ConstraintLayout? = null
    var stopButton: ImageView? = null
    var muteButton: ImageView? = null
    var pauseButton: ImageView? = null
    var bubbleView: View? = null
    var overlayPanelView: View? = null
    /**
     * It must be assigned before any click on the three buttons, or the first access throws.
     */
    lateinit var viewModel: StreamStateHolder

    // Names the drag listener uses: the panel is the overlay, the full-screen wrapper is the bubble.
    var isExpanded get() = overlayAdded; set(value) { overlayAdded = value }
    var isWrapperAttached get() = bubbleAdded; set(value) { bubbleAdded = value }
    var expandedView get() = overlayPanelView; set(value) { overlayPanelView = value }
    var wrapperView get() = bubbleView; set(value) { bubbleView = value }
    var recorderUi get() = controlsLayout; set(value) { controlsLayout = value }
    var stopIcon get() = stopButton; set(value) { stopButton = value }
    var micIcon get() = muteButton; set(value) { muteButton = value }
    var pauseIcon get() = pauseButton; set(value) { pauseButton = value }
    fun removeExpandedUi() = hideOverlay()
    fun removeWrapper() = hideBubble()

    /** Forwards a control event of the panel to the overlay's stream events. */
    fun onStateChanged(event: OverlayViewModel.ControlEvent) = sharedViewModel.postStreamEvent(event)

    override fun onClick(v: View?) {
        // Checks the clicked id against each button in turn and returns after the first match, so
        // one click writes at most one event; a null button never matches.
        v?.id?.also { id ->
            if (id == stopButton?.id) {
                viewModel.resources.value = OverlayViewModel.ControlEvent.RECORDER_STOP
                return
            }

            if (id == muteButton?.id) {
                // Emits the opposite of the current mic state, which flips with it.
                viewModel.resources.value = when (viewModel.micState) {
                    MuteState.MUTE -> {
                        viewModel.micState = MuteState.UNMUTE
                        OverlayViewModel.ControlEvent.RECORDER_UNMUTE_MIC
                    }
                    MuteState.UNMUTE -> {
                        viewModel.micState = MuteState.MUTE
                        OverlayViewModel.ControlEvent.RECORDER_MUTE_MIC
                    }
                }
                return
            }

            if (id == pauseButton?.id) {
                // PAUSE becomes RECORDING and emits RECORDER_RESUME; RECORDING becomes PAUSE and
                // emits RECORDER_PAUSE.
                viewModel.resources.value = when (viewModel.recordingState) {
                    RecordingState.PAUSE -> {
                        "State in ViewModel ${viewModel.recordingState.name} to ${RecordingState.RECORDING}"
                        viewModel.recordingState = RecordingState.RECORDING
                        OverlayViewModel.ControlEvent.RECORDER_RESUME
                    }
                    RecordingState.RECORDING -> {
                        "State in ViewModel ${viewModel.recordingState.name} to ${RecordingState.PAUSE}"
                        viewModel.recordingState = RecordingState.PAUSE
                        OverlayViewModel.ControlEvent.RECORDER_PAUSE
                    }
                }
                return
            }
        }
    }


    /**
     * Clears the flag before removal, so a null bubbleView still leaves it false and a second call
     * does nothing.
     */
    fun hideBubble() {
        if (bubbleAdded) {
            bubbleAdded = false
            bubbleView?.apply {
                windowManager.removeView(this)
            }
        }
    }

    /**
     * Follows the same rule as hideBubble, for overlayPanelView and overlayAdded.
     */
    fun hideOverlay() {
        if (overlayAdded) {
            overlayAdded = false
            overlayPanelView?.apply {
                windowManager.removeView(this)
            }
        }
    }

    data class InitialState(
        val mic: Boolean = false,
        val recordingState: RecordingState,
        val timer: Long = 0L,
        val bubbleCoordinate: Pair<Float, Float>,
        val bubbleSize: Pair<Int, Int>
    ) {
        /**
         * Fixes mic to false and timer to 0.
         */
        constructor(recordingState: RecordingState, bubbleCoordinate: Pair<Float, Float>, bubbleSize: Pair<Int, Int>) :
            this(false, recordingState, 0L, bubbleCoordinate, bubbleSize)
        /**
         * Read-only aliases for recordingState, bubbleCoordinate and bubbleSize.
         */
        val state get() = recordingState
        val position get() = bubbleCoordinate
        val size get() = bubbleSize
    }

    enum class RecordingState {
        RECORDING, PAUSE
    }
}
