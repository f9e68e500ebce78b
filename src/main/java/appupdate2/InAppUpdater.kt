package appupdate2

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

/**
 * `InAppUpdater` is a class responsible for managing in-app updates using the Play Core Library.
 * It implements the [AppUpdater] interface and provides functionality for initiating and managing
 * app updates in both flexible and immediate (blocking) modes.
 *
 * @constructor Creates the update manager from the provided context, unless one is given.
 *
 * @param context The context used to create the update manager.
 */
class InAppUpdater(context: Context, val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)) : AppUpdater {

    var installStateListener: InstallStateListener? = null
    /**
     * Stays 0 until an available update has been seen by AppUpdateSuccessListener.
     */
    var stalenessDays = 0

    /**
     * Maps the integer update type to the corresponding [UpdateMode] value.
     *
     * @param type The integer representation of the update type (0 flexible, 1 immediate).
     * @return The corresponding [UpdateMode] value.
     */
    fun mapUpdateType(type: Int?): UpdateMode = when (type) {
        // null and any value other than 0 or 1 map to APP_STORE.
        0 -> UpdateMode.NON_BLOCKING
        1 -> UpdateMode.BLOCKING
        else -> UpdateMode.APP_STORE
    }

    /**
     * Requests the app update information and, once it is available, hands it to an
     * [AppUpdateSuccessListener] which starts the update flow if necessary.
     *
     * @param activity The [Activity] context from which the update flow is initiated.
     * @param requestCode A unique request code to identify the update request.
     * @param minStalenessDays The staleness, in days, that must be exceeded before a
     *                         non-immediate update flow is started.
     * @param callback A callback function that provides the update status and
     *                 the update mode to the caller.
     */
    override fun startFlexibleUpdate(
        activity: Activity,
        requestCode: Int,
        minStalenessDays: Int,
        callback: (UpdateStatus, UpdateMode) -> Unit
    ) {
        val task = appUpdateManager.appUpdateInfo
        val listener = AppUpdateSuccessListener(
            this,
            activity,
            requestCode,
            minStalenessDays,
            callback
        )
        // The listener runs on the main thread once the update information is known.
        task.addOnSuccessListener(listener)
    }

    /**
     * Either reports the current staleness or starts an update check.
     *
     * @param activity The [Activity] from which the update flow is initiated.
     * @param requestCode The request code to identify the update request.
     * @param minStalenessDays 0 reports the current staleness to [cancelCallback],
     *                         1 starts an update check without a staleness threshold.
     * @param callback A callback function to handle the update status
     *                 and the update mode.
     * @param cancelCallback A callback function receiving the current staleness days.
     */
    override fun startUpdateWithCancel(
        activity: Activity,
        requestCode: Int,
        minStalenessDays: Int,
        callback: (UpdateStatus, UpdateMode) -> Unit,
        cancelCallback: (Int?) -> Unit
    ) {
        // Any value other than 0 or 1 does nothing. A value of 1 passes a threshold of 0, so any
        // positive staleness starts a type 0 update.
        when (minStalenessDays) {
            0 -> cancelCallback(stalenessDays)

            1 -> startFlexibleUpdate(
                activity,
                requestCode,
                0,
                callback
            )
        }
    }

    /**
     * Completes the update process to apply the downloaded update.
     */
    override fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    /**
     * Unregisters the currently registered install state listener, if any.
     *
     * This method stops the listener from receiving further updates
     * related to the installation state of the app update.
     */
    override fun unregisterListener() {
        // Does nothing if no type 0 result has registered a listener. The field is not cleared
        // afterwards.
        installStateListener?.let {
            appUpdateManager.unregisterListener(it)
        }
    }
}
