/*
 * Shows a bottom sheet asking to confirm a deletion. onCreate applies the sheet style and
 * onCreateView inflates the layout. onViewCreated swaps in the club title, description and confirm
 * text when isRoom is false. In both cases it then wires the confirm view to a ClickDispatcher
 * numbered 0 and the cancel view to a ViewClickListener numbered 1, each holding this sheet.
 */
package app.clicks2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.player.ViewClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/**
 * Confirmation sheet whose text depends on isRoom.
 */
class DeleteRoomBottomSheet(val isRoom: Boolean): BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, or the BottomSheetDialog
        // style is not applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater
            .inflate(R.layout.bottomsheet_delete_room, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With isRoom true, the layout's own title, description and button text are shown
        // unchanged.
        if(!isRoom){
            view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.delete_club)
            view.findViewById<TextView>(R.id.tvDesc).text = getString(R.string.confirm_delete_club)
            view.findViewById<AppCompatButton>(R.id.block_confirm).text =
                getString(R.string.delete_club_confirm)
        }
        // The listeners are attached after any text change, so both isRoom cases get the same
        // click wiring.
        view.findViewById<View>(R.id.block_confirm).setOnClickListener(ClickDispatcher(this, 0))
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(ViewClickListener(this, 1))
    }

}
