/*
 * Shows the stream languages as a plain list dialog; a tap writes the chosen Languages object into
 * the activity-scoped view model, so observers in any fragment of that activity see the pick.
 */
package app.streamstart

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameSelect.Languages

/** Lists the stream languages; the pick goes to the shared view model's language. */
class SelectLanguageDialog : DialogFragment() {
    /**
     * Must be set before the dialog is created; an empty list gives a dialog with no rows.
     */
    var languages: List<Languages> = emptyList()

    private val sharedViewModel: StreamerSharedViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping the instance across configuration changes keeps languages, which is not saved in
        // any bundle.
        retainInstance = true
    }

    /**
     * which is the tapped row index; it matches languages because the labels are mapped in the
     * same order.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(languages.map { it.language }.toTypedArray()) { _, which ->
                sharedViewModel.languageLiveData.value = languages[which]
            }
            .create()
}
