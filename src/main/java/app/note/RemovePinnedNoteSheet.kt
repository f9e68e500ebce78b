/*
 * The confirm button sends an empty string through the same addNote entry point that AddNoteSheet
 * uses, so "no text" is how removal reaches the room. The sheet uses the transparent bottom sheet
 * theme. Cancel and confirm both close the sheet, but only confirm touches the note.
 */
package app.note

import com.dravaro.ui.room.chat.RoomChatFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/**
 * Confirmation sheet for removing the pinned note. Confirming clears the note through the room
 * chat (RoomChatFragment) that shows it; shown anywhere else, it only closes.
 */
class RemovePinnedNoteSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.TurnipTransparentBottomSheetDialogTheme,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_remove_pinned_note, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel closes the sheet without calling the parent, so the pinned note stays as it is.
        view.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatButton>(R.id.remove_confirm).setOnClickListener {
            (parentFragment as? RoomChatFragment)?.addNote("")
            // The sheet is dismissed whether or not the parent cast succeeded.
            dismiss()
        }
    }
}
