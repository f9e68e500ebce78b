/*
 * Reacts to a toggle's checked change for one of several screens; the kind given at construction
 * picks how the untyped target is cast and updated: a room dialog's flag and note, a field's
 * required flag, a view model toggle, or, for any other kind, a streamer setup screen's analytics
 * and UI.
 */
package ui.createroom

import android.util.Log
import android.widget.CompoundButton
import android.widget.TextView
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.dravaro.network.data.roomdetails.Fields
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

// Shared checked-change listener; `kind` selects which screen's toggle is handled.
class CheckedChangeHandler(private val target:Any, private val kind:Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        // A target whose type doesn't match its kind makes the cast throw ClassCastException.
        when(kind){
            0->{
                (target as CreateNewRoomDialogFragment).run{
                    isPrivilegedSwitchChecked = isChecked
                    // The note text is chosen again from the checked state on each change.
                    requireView().findViewById<TextView>(R.id.privilegedChatNote)
                        .text=requireContext().getString(if(isChecked)R.string.anyone_can_post_enable_note else R.string.anyone_can_post_disbale_note)
                }
            }

            1->{
                target as Fields
                target.required = isChecked
            }

            2->{
                target as ScreenRecorderFragment
                target.viewModel.onToggleChanged(isChecked)
            }

            else->{
                target as StreamerSetupFragment
                // Only a user press is tracked and applied, so changes set from code skip
                // analytics and the UI update.
                if(v.isPressed){
                    with(target.requireContext()){
                        val property = Property("privateStream", isChecked.toString())
                        Log.e("AnalyticsApiImpl ", "track - Toggle Private Stream  $property")
                        AnalyticsApiImpl.trackWithProperty(this, "Toggle Private Stream", property)
                    }

                    target.updatePrivateStreamUi(isChecked, target.requireActivity())
                }
            }
        }
    }
}
