/*
 * Shows a bottom sheet where the user enters a stream URL and key, optionally prefilled from
 * constructor values. Each edit re-checks both fields, so the add button is enabled only when
 * neither field is empty. A click on the button goes to ActionClickListener with code 19.
 */
package app.streamer.rtmp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listeners2.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R

class RtmpBottomSheetFragment(
    private val initialUrl: String? = null,
    private val initialKey: String? = null
): BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE is 0, the same value as DialogFragment.STYLE_NORMAL, so only the theme changes.
        setStyle(
            STYLE, R.style.BottomSheetAboveKeyboard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_custom_rtmp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Prefilling runs before the watchers are attached, so these setText calls do not trigger
        // updateAddButton. The add button keeps its layout-defined state until the first edit.
        initialUrl?.let {
            requireView().findViewById<TextInputEditText>(R.id.rtmp_url_value).setText(it)
        }

        initialKey?.let {
            requireView().findViewById<TextInputEditText>(R.id.rtmp_key_value).setText(it)
        }

        requireView().findViewById<TextInputEditText>(R.id.rtmp_url_value).addTextChangedListener(
            object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // This fires on every change, deletions included, so clearing either field
                // disables the button again.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateAddButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        requireView().findViewById<TextInputEditText>(R.id.rtmp_key_value).addTextChangedListener(
            object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateAddButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }

        })

        // Clicks are passed to ActionClickListener with this fragment and action code 19.
        requireView().findViewById<TextView>(R.id.add_link_button).setOnClickListener(
            ActionClickListener(this, 19))
    }

    private fun updateAddButton() {
        val btn = requireView().findViewById<TextView>(R.id.add_link_button)
        // The button is enabled only when both fields hold at least one character. Whitespace
        // alone counts as filled, because isNullOrEmpty does not trim.
        btn.isEnabled = (!requireView().findViewById<TextInputEditText>(R.id.rtmp_key_value).text.isNullOrEmpty()
                && !requireView().findViewById<TextInputEditText>(R.id.rtmp_url_value).text.isNullOrEmpty())
    }

    companion object {
       const val STYLE = 0
    }

}
