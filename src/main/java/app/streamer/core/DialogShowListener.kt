/*
 * Once the alert dialog is shown, sets its positive and negative buttons to a transparent
 * background, using the fragment's context to resolve the color.
 */
package app.streamer.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

class DialogShowListener(
    private val dialog: AlertDialog,
    private val fragment: PermissionDialogFragment
): DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // getButton returns the buttons only after the dialog is shown, so this work belongs in
        // the show listener.
        val layoutTop = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val layoutBottom = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        layoutTop.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.transparent))
        layoutBottom.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.transparent))

    } }
