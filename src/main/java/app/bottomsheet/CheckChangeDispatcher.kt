/*
 * Routes switch changes to one of two screens by a kind code. Kind 0 mirrors the checked state
 * into a ChatSettingsSheet's info container visibility. Kind 1 writes it into a
 * StreamerSetupFragment's view model, and any other kind ignores the change.
 */
package app.bottomsheet

import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

class CheckChangeDispatcher(private val target: Any, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // The target must match the kind, or this cast throws ClassCastException.
                val sheet = target as ChatSettingsSheet
                if (isChecked) {
                    sheet.requireView().findViewById<ConstraintLayout>(R.id.infoContainer).visibility =
                        View.VISIBLE
                } else {
                    sheet.requireView().findViewById<ConstraintLayout>(R.id.infoContainer).visibility =
                        View.GONE
                }
            }

            1 -> {
                val fragment = target as StreamerSetupFragment
                // only react to changes made by the user
                if (buttonView.isPressed) {
                    // A switch set from code is normally not pressed, so restoring or seeding it
                    // leaves isRoomMode unchanged.
                    fragment.viewModel.isRoomMode = isChecked
                }
            }

            else -> {}
        }
    }
}
