/*
 * Shows a bottom sheet with a single price field and opens the soft keyboard on it. When save is
 * tapped, it passes the typed text to a listener. The listener is a public property that the host
 * assigns after creating the sheet. The sheet dismisses itself after save whether or not a
 * listener is set.
 */
package app.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R

class EnterPrizeAmountDialog : BottomSheetDialogFragment() {
    /**
     * When this is null, tapping save only closes the sheet and the price is dropped.
     */
    var listener: OnPriceEnteredListener? = null

    interface OnPriceEnteredListener {
        fun onPriceEntered(price: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NONE here resolves to the companion's own constant 0, applied together with the
        // transparent bottom-sheet theme.
        setStyle(
            STYLE_NONE, R.style.TurnipTransparentBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_enter_prize_amount, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Open the keyboard on the price field as soon as the sheet shows
        context?.let {
            requireView().findViewById<TextInputEditText>(R.id.price_et).also { priceEt ->
                priceEt.post {
                    (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInputFromWindow(
                        priceEt.applicationWindowToken, InputMethodManager.SHOW_IMPLICIT, 0
                    )
                }
                // Focus is requested right away. The keyboard toggle waits in the posted runnable
                // until the view has been laid out and its window token is available.
                priceEt.requestFocus()
            }
        }
        requireView().findViewById<TextView>(R.id.save).setOnClickListener {
            listener?.apply {
                // The field is looked up again and its text is passed exactly as typed, with no
                // parsing, so it can be an empty string.
                onPriceEntered(price = requireView().findViewById<TextInputEditText>(R.id.price_et).text.toString())
            }
            dismiss()
        }
    }

    companion object {
        const val STYLE_NONE = 0
    }
}
