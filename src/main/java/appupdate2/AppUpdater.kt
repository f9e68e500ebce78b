package appupdate2

import android.app.Activity

/**
 * The in-app update service that screens look up in the ServiceRegistry (implemented by [InAppUpdater]).
 */
interface AppUpdater {
    fun startFlexibleUpdate(activity: Activity, requestCode: Int, minStalenessDays: Int, callback: (UpdateStatus, UpdateMode) -> Unit)

    fun startUpdateWithCancel(
        activity: Activity,
        requestCode: Int,
        minStalenessDays: Int,
        callback: (UpdateStatus, UpdateMode) -> Unit,
        cancelCallback: (Int?) -> Unit
    )

    fun completeUpdate()

    fun unregisterListener()
}
