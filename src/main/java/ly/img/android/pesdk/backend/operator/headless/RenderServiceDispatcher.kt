/*
 * Looks up the headless render service class by reflection, so export works only when that class
 * is present, and starts it as a foreground service with the state handler id and broadcast
 * details as intent extras. Callers can check isAvailable or call errorIfUnavailable first,
 * because startExport does nothing when the class is absent.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

object RenderServiceDispatcher {

    // Keep RenderService reference without hard dependency
    private val renderServiceClass: Class<*>? =
        try {
            // Loaded by name instead of referenced directly, so a build without the class leaves
            // this null instead of failing to link.
            Class.forName("ly.img.android.pesdk.backend.operator.headless.RenderService")
        } catch (e: ClassNotFoundException) {
            null
        }

    @JvmStatic
    val isAvailable: Boolean = renderServiceClass != null

    @JvmStatic
    fun errorIfUnavailable() {
        if (!isAvailable) {
            throw NoClassDefFoundError("Please enable" +
                    " headless rendering in your configuration.")
        }
    }

    /**
     * Queries receivers registered for the given action and returns the permission declared by the
     * first match, or null when nothing matches or it declares none.
     */
    @JvmStatic
    fun getBroadcastPermissionForReceiver(context: Context, name: String): String? =
        context.packageManager.queryBroadcastReceivers(Intent().apply {
            action = name
        }, 0).takeIf { it.size > 0 }?.get(0)?.activityInfo?.permission

    /**
     * Keys the render service reads back; the state handler travels as its id, not as an object.
     */
    const val EXTRA_STATE_HANDLER_ID = "STATE_HANDLER_ID"
    const val EXTRA_BROADCAST_ACTION = "BROADCAST_ACTION"
    const val EXTRA_BROADCAST_PERMISSION = "BROADCAST_PERMISSION"

    /**
     * Starts the render service and dispatches the export there.
     */
    @JvmStatic
    fun startExport(context: Context, stateHandler: StateHandler, broadcastAction: String?, broadcastPermission: String?) {
        if(isAvailable) {
            ContextCompat.startForegroundService(context, Intent(context, renderServiceClass)
                    .putExtra(EXTRA_STATE_HANDLER_ID, stateHandler.id)
                    .putExtra(EXTRA_BROADCAST_ACTION, broadcastAction)
                    .putExtra(EXTRA_BROADCAST_PERMISSION, broadcastPermission))
        }
    }
}
