package reconnect

import android.view.View
import androidx.lifecycle.LifecycleOwner
import ixrarix.OverlayViewModel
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
    init {
        viewModel.reconnectLiveData.observe(lifecycleOwner) { forced ->
            if (forced == true) {
                viewModel.controlEvents.value = OverlayViewModel.ControlEvent.FORCE_RECONNECT
                frameDropAlert(false)
            }
        }
    }
}
