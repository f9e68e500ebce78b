/*
 * Shows a room-ended bottom sheet whose cancel and confirm texts each get a click handler built
 * from this sheet and code 11. What a tap does is left to those handler classes.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.tagging.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class RoomEndedSheet : BottomSheetDialogFragment() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied before the dialog is built so the sheet picks it up.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.bottomsheet_room_ended, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel uses the imported app.tagging ClickDispatcher, but confirm below uses the class
        // of the same name from app.listeners3, so the two buttons can behave differently despite
        // sharing code 11.
        requireView().findViewById<TextView>(R.id.leave_cancel)
            .setOnClickListener(ClickDispatcher(this, 11))
        requireView().findViewById<TextView>(R.id.leave_confirm)
            .setOnClickListener(app.listeners3.ClickDispatcher(this, 11))
    }
}
