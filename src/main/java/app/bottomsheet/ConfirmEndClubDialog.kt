/*
 * A bottom-sheet confirmation dialog: it applies its style in onCreate before any dialog exists,
 * inflates a fixed layout in onCreateView, and in onViewCreated optionally swaps a rules block and
 * wires two buttons. The constructor flag affects only which rules block is visible. Cancel
 * dismisses the sheet, and confirm passes this dialog and the code 11 to a separate listener
 * object.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.bottomsheet_confirm_end_club.view.*

class ConfirmEndClubDialog(private val showRoomRules: Boolean = false):
    BottomSheetDialogFragment() {

    // Passed as the style argument of setStyle; 0 is DialogFragment.STYLE_NORMAL, so only the
    // theme resource changes the look.
    private val DEFAULT_STYLE = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it is called here rather
        // than in onCreateView or later.
        setStyle(DEFAULT_STYLE, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment attaches the returned view itself; attaching
        // here would add it twice.
        val root = inflater.inflate(R.layout.bottomsheet_confirm_end_club,
            container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swap the default rules block for the chat variant
        if (showRoomRules) {
            // When the flag is false, nothing is touched and the layout's own visibility for both
            // blocks stays as inflated.
            view.end_room_rules.visibility = View.GONE
            view.end_room_rules_chat.visibility = View.VISIBLE
        }
        // Cancel closes the dialog; confirm goes to its listener class with this dialog.
        view.leave_cancel.setOnClickListener { dismiss() }
        view.leave_confirm.setOnClickListener(ActionClickListener(this, 11))
    }


}
