/*
 * Shows the leave-room layout as a dialog pinned to the top-end corner of the screen, and routes
 * the leave and end buttons to separate listeners, each given this fragment and its own code.
 * Unlike the watch-party and options dialogs, it does not clear the dim-behind flag.
 */
package rooms.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.clicks.BackClickListener
import app.tagging.ClickDispatcher
import app.ui.support.WindowFlags
import gg.veldafen.android.R

class LeaveRoomDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_leave_room, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because of the safe calls, a layout without one of these buttons is skipped silently
        // instead of throwing.
        this.view?.findViewById<View>(R.id.leave_button)?.setOnClickListener(BackClickListener(this, 21))
        this.view?.findViewById<View>(R.id.end_button)?.setOnClickListener(ClickDispatcher(this, 22))
        val dialog = dialog
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
        dialog?.window?.let {
            it.setGravity(Gravity.TOP or Gravity.END)
            val windowParams = it.attributes
            it.attributes = windowParams
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
