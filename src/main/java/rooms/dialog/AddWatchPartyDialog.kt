/*
 * Shows the add-watch-party layout as a dialog centred on screen, with nothing dimmed behind it,
 * and hands play-button clicks to an ActionClickListener built with this fragment and the code 19.
 */
package rooms.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clicks.ActionClickListener
import app.ui.support.WindowFlags
import gg.veldafen.android.R

class AddWatchPartyDialog : DialogFragment() {
    /**
     * Looks the id up in the current view on every call instead of storing it; requireView throws
     * if no view exists yet or any more.
     */
    fun findCachedViewById(id: Int): View = requireView().findViewById(id)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_add_watch_party, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.play_button).setOnClickListener(ActionClickListener(this, 19))
        val dialog = dialog
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog at full brightness.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
        dialog?.window?.let {
            it.setGravity(Gravity.CENTER)
            val params: WindowManager.LayoutParams = it.attributes
            it.attributes = params
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
