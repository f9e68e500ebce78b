package app.streamer.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import compat.ContextColors

class DialogShowListener(
    private val dialog: AlertDialog,
    private val fragment: PermissionDialogFragment
): DialogInterface.OnShowListener {
    /**
     * Runs once the dialog is shown. requireContext throws if the fragment is no longer attached.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        val layoutTop = dialog.e.h
        val layoutBottom = dialog.e.l
        layoutTop.setBackgroundColor(ContextColors.getColor(fragment.requireContext(), android.R.color.transparent))
        layoutBottom.setBackgroundColor(ContextColors.getColor(fragment.requireContext(), android.R.color.transparent))

    } }
