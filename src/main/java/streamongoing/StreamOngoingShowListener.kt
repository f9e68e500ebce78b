/*
 * Once the dialog shows, colours the text of its positive and negative buttons colorTurnipGreen,
 * skipping any button the dialog lacks.
 */
package streamongoing

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.streamOngoing.StreamOngoingFragment

/** Colours the buttons of StreamOngoingFragment's stop/cancel dialog once it shows. */
class StreamOngoingShowListener(private val fragment: StreamOngoingFragment) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val color = ContextCompat.getColor(fragment.requireContext(), R.color.colorTurnipGreen)
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
        // The cast on the line above smart-casts dialog here, so no second cast is needed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
    }
}
