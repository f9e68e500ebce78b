package reconnect

import android.view.View
import androidx.lifecycle.LifecycleOwner
import overlaycontrols.OverlayViewModel
import overlay.OverlayState

/**
 * The expanded overlay's reconnect panel: a reconnect the server asks for (the RECONNECT channel
 * event sets reconnectLiveData) is passed on as FORCE_RECONNECT and hides the frame-drop alert.
 */
class ReconnectHandler(
    val view: View,
    val viewModel: OverlayViewModel,
    val frameDropAlert: (Boolean) -> Unit,
    val sharedViewModel: OverlayState,
    lifecycleOwner: LifecycleOwner
) {
    /** Set by the reconnect button (clicks2.ClickDispatcher 18) just before reconnect(). */
    var forceReconnect = false

    /** While a reconnect runs the frame-drop alert is hidden. */
    fun onReconnecting(reconnecting: Boolean) = frameDropAlert(!reconnecting)

    /** A forced reconnect was already sent as FORCE_RECONNECT by the caller; the flag is spent here. */
    fun reconnect() {
        if (forceReconnect) frameDropAlert(false)
        forceReconnect = false
    }

    init {
        viewModel.reconnectLiveData.observe(lifecycleOwner) { forced ->
            if (forced == true) {
                viewModel.controlEvents.value = OverlayViewModel.ControlEvent.FORCE_RECONNECT
                frameDropAlert(false)
            }
        }
    }
}
