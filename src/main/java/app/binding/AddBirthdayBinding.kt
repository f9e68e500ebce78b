/*
 * Wraps an inflated fragment_add_birthday view: inflate() builds the view, then the private
 * constructor looks up each of the six views by id once, so later reads are plain field accesses.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import gg.veldafen.android.R

/** View binding of fragment_add_birthday (the birthday step of onboarding). */
class AddBirthdayBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each lookup lands in a non-null Kotlin type, so a layout missing any of these ids throws at
     * construction.
     */
    val background: View = rootView.findViewById(R.id.background)
    val selectedBirthDate: TextView = rootView.findViewById(R.id.selected_birth_date)
    val datePicker: DatePicker = rootView.findViewById(R.id.date_picker)
    val continueButton: TextView = rootView.findViewById(R.id.continue_button)
    val backButton: View = rootView.findViewById(R.id.back_button)
    val loginFlow: TextView = rootView.findViewById(R.id.login_flow)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * By default the view is inflated detached, with a null parent.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AddBirthdayBinding =
            AddBirthdayBinding(inflater.inflate(R.layout.fragment_add_birthday, parent, attachToParent))
    }
}
