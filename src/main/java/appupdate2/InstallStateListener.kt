package appupdate2

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener

/**
 * `InstallStateListener` is a listener class that implements `InstallStateUpdatedListener`.
 * It is designed to handle the installation state updates for app updates.
 *
 * @param callback A callback function that is invoked with the update status and update mode.
 * @param updater An instance of `InAppUpdater` used to manage the app update process.
 * @param requestCode The update type the listener was registered for.
 *
 * This class listens for install state updates and invokes the provided callback
 * when the update is downloaded.
 */
class InstallStateListener(
    private val callback: (UpdateStatus, UpdateMode) -> Unit,
    private val updater: InAppUpdater,
    private val requestCode: Int
) : InstallStateUpdatedListener {

    /**
     * `onStateUpdate` is invoked when the install state changes.
     *
     * @param state The current install state, expected to be of type `InstallState`.
     *
     * The method checks if the installation state corresponds to the `DOWNLOADED` state.
     * If so, it invokes the provided callback with the `DOWNLOADED` status and the update mode
     * mapped from [requestCode].
     */
    override fun onStateUpdate(state: InstallState) {
        // States other than 11 are ignored, and the callback runs on every report of state 11.
        if (state.installStatus() == 11) { // 11 is the install state code for "DOWNLOADED"
            // The mode is derived from the update type, so 0 yields NON_BLOCKING.
            callback(UpdateStatus.DOWNLOADED, updater.mapUpdateType(requestCode))
        }
    }
}
