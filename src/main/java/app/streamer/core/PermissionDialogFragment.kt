/*
 * Builds a permission-request alert whose message and permission list come from the arguments that
 * newInstance sets. OK hands off to DialogButtonListener with code 0, Cancel only dismisses, and
 * DialogShowListener restyles the buttons once the alert is shown.
 */
package app.streamer.core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class PermissionDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        val dialogBuilder = dialog
            .setTitle("Permissions Required")
            .setMessage(arguments?.getString("message") ?: "Permission required to stream")
            .setPositiveButton(android.R.string.ok, DialogButtonListener(this, 0))
            .setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
        val permissionsDialog = dialogBuilder.create()

        permissionsDialog.setOnShowListener(DialogShowListener(permissionsDialog, this))

        return permissionsDialog
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(message: String, permissions: List<String>) = PermissionDialogFragment().apply {

            // The keys "message" and "permissions" must match the ones read in onCreateDialog and
            // DialogButtonListener.
            arguments = bundleOf(
                "message" to message,
            ).also { it.putStringArrayList("permissions", ArrayList(permissions)) }

        }
    }
}
