package appupdate2

import android.app.Activity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * `AppUpdateSuccessListener` handles the success callback of the app update info request.
 *
 * @param updater An instance of `InAppUpdater` used to interact with the app update manager.
 * @param activity The `Activity` required to launch the update flow.
 * @param requestCode The request code used to identify the update request.
 * @param minStalenessDays The staleness, in days, that must be exceeded before a non-immediate update flow is started.
 * @param callback A callback function that is invoked with the update status and update mode.
 */
class AppUpdateSuccessListener(
    private val updater: InAppUpdater,
    private val activity: Activity,
    private val requestCode: Int,
    private val minStalenessDays: Int,
    private val callback: (UpdateStatus, UpdateMode) -> Unit
) : OnSuccessListener<AppUpdateInfo> {

    /**
     * `onSuccess` is invoked when the update information is successfully retrieved.
     *
     * @param update The retrieved update information.
     *
     * The method performs the following steps:
     * 1. Derives the update type from the update information: values 1 to 4 select a flexible
     *    update (0), 5 an immediate one (1); other values are ignored.
     * 2. Resumes an immediate update that is already in progress.
     * 3. If an update is available and allowed for the type, stores its staleness and starts the
     *    update flow when the staleness exceeds `minStalenessDays` or the update is immediate,
     *    then reports the current install status.
     * 4. Otherwise reports an already downloaded update.
     * 5. Registers an install state listener for flexible updates.
     */
    override fun onSuccess(update: AppUpdateInfo) {
        val priority = update.updatePriority()
        // For example, priority 3 gives type 0 and priority 5 gives type 1. A priority of 0, or
        // anything above 5, gives null and skips every step below, including listener
        // registration.
        val type = if (priority in 1..4) {
            0
        } else if (priority == 5) {
            1
        } else {
            null
        }

        type?.let { updateType ->
            val manager = updater.appUpdateManager

            // Only an in-progress type 1 update is resumed; an in-progress type 0 update falls
            // through to the final branch.
            if (update.updateAvailability() == 3 && updateType == 1) { // 3: an update is already in progress
                manager.startUpdateFlowForResult(update, updateType, activity, requestCode)
            } else if (update.updateAvailability() == 2 && update.isUpdateTypeAllowed(updateType)) { // 2: an update is available
                // Stored on the updater so that startUpdateWithCancel with 0 can report it later.
                updater.stalenessDays = update.clientVersionStalenessDays() ?: 0
                // The comparison is strict: with minStalenessDays = 2, a staleness of 2 starts
                // nothing for type 0, while type 1 always starts.
                if (updater.stalenessDays > minStalenessDays || updateType == 1) {
                    manager.startUpdateFlowForResult(update, updateType, activity, requestCode)
                    // Codes not listed here map to UNKNOWN.
                    val status = when (update.installStatus()) {
                        1 -> UpdateStatus.PENDING
                        2 -> UpdateStatus.DOWNLOADING
                        3 -> UpdateStatus.INSTALLING
                        4 -> UpdateStatus.INSTALLED
                        5 -> UpdateStatus.FAILED
                        6 -> UpdateStatus.CANCELED
                        11 -> UpdateStatus.DOWNLOADED
                        else -> UpdateStatus.UNKNOWN
                    }

                    callback(status, updater.mapUpdateType(updateType))
                }
            } else {
                if (update.installStatus() == 11) {
                    callback(UpdateStatus.DOWNLOADED, updater.mapUpdateType(updateType))
                }
            }


            // Registered for every type 0 result, whichever branch ran. The updater keeps only the
            // latest listener, and that is the one unregisterListener removes.
            if (updateType == 0) {
                updater.installStateListener?.let { manager.unregisterListener(it) }
                val listener = InstallStateListener(callback, updater, updateType)
                updater.installStateListener = listener
                manager.registerListener(listener)
            }
        }
    }
}
