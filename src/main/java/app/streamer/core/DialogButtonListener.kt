/*
 * Routes a dialog button click to one of three actions picked by an integer code. Code 0 asks a
 * PermissionDialogFragment's parent for the listed permissions. Code 1 stops a StreamService's
 * overlay controllers and capture. Any other code navigates a StreamerGameSelectFragment to the
 * FAQ screen.
 */
package app.streamer.core

import android.content.DialogInterface
import app.analytics3.Analytics
import app.registry.ServiceRegistry
import gg.veldafen.android.R
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import androidx.navigation.fragment.NavHostFragment

/**
 * Implements actions for dialog buttons
 */

class DialogButtonListener(private val targetClass: Any, private val actionType: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (actionType) {
            0 -> {
                // The stored target must be the type this code expects, or the cast throws
                // ClassCastException.
                val instance = targetClass as PermissionDialogFragment
                val requestCode: Int = 2
                // Nothing is requested when the fragment has no arguments or no "permissions"
                // list.
                instance.arguments?.getStringArrayList("permissions")?.let { permissions ->
                    instance.requireParentFragment()?.requestPermissions(permissions.toTypedArray(), requestCode)
                }
            }
            1 -> {
                val instance = targetClass as StreamService
                val analytics = ServiceRegistry.getService(Analytics::class.java)
                // Tracking is skipped when no Analytics service is registered.
                analytics?.track(instance, "Stream Retry dialog stop")
                instance.overlayController?.stopControllers()
                instance.stopCapture()
            }
            else -> {
                val instance = targetClass as StreamerGameSelectFragment
                NavHostFragment.findNavController(instance).navigate(R.id.action_StreamGameSelectFragment_to_FAQFragment, null)
            }
        }
    }
}
