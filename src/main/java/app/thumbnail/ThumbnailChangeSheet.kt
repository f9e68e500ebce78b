/*
 * Bottom sheet that offers remove and change actions on a thumbnail. It applies the
 * BottomSheetDialog style in onCreate, inflates its layout, and wires each text view to a click
 * handler built from this sheet with codes 19 and 22. The host sets listener, which may stay null.
 */
package app.thumbnail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.player.ClickActionListener
import app.ui.listeners2.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class ThumbnailChangeSheet : BottomSheetDialogFragment() {

    var listener: ChangeListener? = null

    interface ChangeListener : ThumbnailSheetListener {
        fun onChangeClicked()
    }

    companion object {
        /**
         * Passed as the style argument of setStyle, where 0 is DialogFragment.STYLE_NORMAL, so
         * only the theme changes.
         */
        const val DEFAULT_STYLE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the theme takes effect.
        setStyle(DEFAULT_STYLE, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_thumbnail_change_remove, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view that was just created, the same object as the view
        // parameter.
        requireView().findViewById<TextView>(R.id.remove).setOnClickListener(ClickActionListener(this, 19))
        requireView().findViewById<TextView>(R.id.change).setOnClickListener(ActionClickListener(this, 22))
    }
}

/** The change click of player.ClickActionListener 19: nothing happens while no listener is set. */
fun ThumbnailChangeSheet.ChangeListener?.onChangeClicked() { this?.onChangeClicked() }
