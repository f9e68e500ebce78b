/*
 * Runs a two-step KYC registration form: a personal step (PAN, name, phone, date of birth) and an
 * account step (holder name, account number and its re-entry, IFSC). The Next button checks only
 * the personal fields and then moves the step indicator. The submit container checks both steps in
 * that order and hands all seven field texts to the view model as one KYCMetaData. The fragment
 * observes the view model's result to show progress, a failure toast or a success panel. Every
 * method looks its views up through requireView, so they may only run while the view exists.
 */
package gg.veldafen.streamer.ui.kyc.registration

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import kyc.KYCViewModel
import gg.veldafen.streamer.network.data.kyc.KYCMetaData
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import registration.DobTextWatcher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class KYCRegistrationFragment : BaseNavFragment() {
    /**
     * Returns null when the view has not been created or is already gone, while findCachedView
     * throws through requireView in that case.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    fun findCachedView(id: Int): View = requireView().findViewById(id)


    companion object {
        // Because this is 0, the expression INITIAL_STEP != 0 in onViewCreated is false, so the
        // form opens on the personal step.
        const val INITIAL_STEP = 0
    }

    /**
     * Scoped to this fragment by the viewModels delegate, and created lazily on first access.
     */
    val viewModel: KYCViewModel by viewModels()

    /**
     * Updating Steps UI
     */
    fun setStepState(isDone: Boolean) {
        requireView().findViewById<ImageView>(R.id.info_step).isActivated = !isDone
        requireView().findViewById<TextView>(R.id.step_1).isSelected = !isDone
        requireView().findViewById<TextView>(R.id.presonal_info_text).isSelected = !isDone

        requireView().findViewById<ImageView>(R.id.icon_account_step).isActivated = isDone
        requireView().findViewById<TextView>(R.id.step2).isSelected = isDone
        requireView().findViewById<TextView>(R.id.account_info).isSelected = isDone

    }

    /**
     * Checks the fields in order and stops at the first failure, so only that field gets an error
     * set. Each check is a minimum length except the IFSC format and the final comparison of the
     * two account numbers. The return value is whatever checkAccountNumberMatches returns once all
     * earlier checks pass.
     */
    fun validateAccountDetails(): Boolean {
        var validate = true
        with(requireView()) {
            with(findViewById<TextInputEditText>(R.id.acc_name_value)) {
                // A null text counts as empty, so an untouched field fails the length check.
                val value = text ?: ""
                val error = getString(R.string.name_pan_4_digit_error)
                if (value.length < 4) {
                    this.error = error
                    return false
                }
            }
            with(findViewById<TextInputEditText>(R.id.account_value)) {

                val value = text ?: ""
                val error = getString(R.string.account_8_digit_error)
                if (value.length < 8) {
                    this.error = error
                    return false
                }

            }
            with(findViewById<TextInputEditText>(R.id.account_value_re)) {


                when {
                    // The re-entry only has to be non-empty here, because its equality with
                    // account_value is checked last.
                    text.toString().isEmpty() -> {
                        this.error = "Field can not be empty"
                        return false
                    }
                    else -> {}
                }
            }

            with(findViewById<TextInputEditText>(R.id.value_ifsc)) {
                validate = validateIfsc(requireContext(), this)
                if (!validate) return false
            }

            //Check If both Account number & re-enterd account number match
            validate = checkAccountNumberMatches(
                findViewById<TextInputEditText>(R.id.account_value).text.toString(), findViewById(
                    R.id.account_value_re
                ), getString(R.string.account_number_not_match)
            )
        }
        return validate

    }

    /**
     * Validates the fields of the personal details step
     */
    fun validatePersonalDetails(): Boolean {
        var validate = true
        with(requireView()) {
            // PAN Related Setup
            with(findViewById<TextInputEditText>(R.id.pan_value)) {
                validate = validatePanCard(requireContext(), this)
                if (!validate) {
                    with(this) {
                        requestFocus()
                        return false
                    }
                }
            }



            with(findViewById<TextInputEditText>(R.id.name_value)) {
                val error = getString(R.string.name_pan_4_digit_error)
                if ((text ?: "").length < 4) {
                    this.error = error
                    return false
                }
            }
            with(findViewById<TextInputEditText>(R.id.phone_value)) {
                val error = getString(R.string.phone_10_digit_error)
                if ((text ?: "").length < 10) {
                    this.error = error
                    return false
                }
            }
            with(findViewById<TextInputEditText>(R.id.dob_value)) {
                validate = validateAge(this, getString(R.string.age_18_error), "dd/MM/yyyy")
                if (!validate) return false
            }
        }
        return validate
    }

    /**
     * IFSC codes have 11 characters: four letters, a zero and six letters or digits
     */
    private fun validateIfsc(context: Context, et: TextInputEditText): Boolean {
        val value: CharSequence = et.text ?: ""
        // The length test comes first so a wrong length gets its own message. For example,
        // "ABCD0ZZ1234" passes the pattern. "ABCD1123456" has 11 characters but fails because its
        // fifth character is not 0. Lowercase input also fails, since the pattern only allows A-Z.
        return if (value.length != 11) {
            et.error = context.getString(R.string.ifsc_digit_error)
            false
        } else if (Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$").matcher(value).matches()) {
            true
        } else {
            et.error = context.getString(R.string.ifsc_invalid)
            false
        }
    }

    /**
     * PAN numbers have 10 characters: five letters, four digits and a letter
     */
    private fun validatePanCard(context: Context, et: TextInputEditText): Boolean {
        val value: CharSequence = et.text ?: ""
        // matches() has to cover the whole input, so the missing anchors do not matter. For
        // example, "ABCDE1234F" passes, while "abcde1234f" has the right length but gets
        // pan_card_invalid.
        return if (value.length != 10) {
            et.error = context.getString(R.string.pan_card_digit_error)
            false
        } else if (Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}").matcher(value).matches()) {
            true
        } else {
            et.error = context.getString(R.string.pan_card_invalid)
            false
        }
    }

    private fun checkAccountNumberMatches(
        textToMatch: String,
        editText: TextInputEditText,
        error: String?
    ): Boolean {
        // The comparison is exact, so extra spaces or any other character difference counts as a
        // mismatch. A null error message is shown as an empty string.
        if (editText.text.toString() != textToMatch) {
            editText.error = error ?: ""
            return false
        }
        return true
    }

    /**
     * Checks that the entered date of birth is complete and at least 18 years back
     */
    private fun validateAge(editText: TextInputEditText, error: String?, format: String): Boolean {
        val value = editText.text.toString()
        if (value.isEmpty()) {
            editText.error = "Date is mandatory"
        }
        val age: Int? = try {
            // SimpleDateFormat is lenient by default, so a date such as "31/02/2000" is rolled
            // over to 02/03/2000 instead of being rejected.
            val date: Date? = SimpleDateFormat(format, Locale.UK).parse(value)
            if (date != null) {
                val today = Calendar.getInstance()
                val birthDate = Calendar.getInstance()
                birthDate.time = date
                val years = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)
                // Counts full years, minus one if this year's birthday hasn't come yet. For
                // example, born 15/06/2000 and checked on 01/03/2024 gives 24 - 1 = 23, because
                // March comes before June.
                if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH) ||
                    (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) &&
                        today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))
                ) years - 1 else years
            } else {
                null
            }
        } catch (e: Exception) {
            // Any parse failure leaves age null, which ends in the "Date format is invalid" branch
            // below.
            Log.e("UiUtil", e.message, e)
            null
        }
        // Requiring exactly 10 characters rejects shorter forms that still parse, such as
        // "1/1/2000". The age limit is inclusive: someone who turns 18 today passes.
        return if (value.length == 10 && age != null) {
            if (age >= 18) {
                true
            } else {
                editText.error = error ?: "Min age criteria not met"
                false
            }
        } else {
            editText.error = "Date format is invalid"
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kyc_registration_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            popBackStackOrFinish()
        }
        // Only the personal fields are checked here. The account fields are not checked until
        // submit.
        requireView().findViewById<TextView>(R.id.next_button).setOnClickListener {
            if (validatePersonalDetails()) {
                setStepState(true)
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.submit_container).setOnClickListener {
            // Both steps are sent together once the account step passes its checks too.
            if (validatePersonalDetails() && validateAccountDetails()) {
                with(requireView()) {
                    // Reads each field by id, so the argument order of KYCMetaData is decided by
                    // the order of the ids listed below.
                    fun field(id: Int) = findViewById<TextInputEditText>(id).text.toString()
                    viewModel.registerUserForKYC(
                        KYCMetaData(
                            field(R.id.pan_value), field(R.id.name_value), field(R.id.phone_value), field(R.id.dob_value),
                            field(R.id.acc_name_value), field(R.id.account_value), field(R.id.value_ifsc)
                        )
                    )
                }
            }
        }
        requireView().findViewById<TextView>(R.id.btnBack).setOnClickListener {
            popBackStackOrFinish()
        }

        /**
         * Start on the personal info step
         */
        setStepState(INITIAL_STEP != 0)
        //  keyboard control
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                        // Layout changes are only made while the fragment is resumed.
                        if(isResumed) {
                            with(requireView().findViewById<View>(R.id.registration_box)) {
                                // While the keyboard is open, the bottom constraint is removed so
                                // registration_box is no longer pinned to the parent's bottom. It
                                // is pinned again when the keyboard closes. The layout params are
                                // assigned back so that the change takes effect.
                                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                                    bottomToBottom =
                                        if (isOpen) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                                }
                            }
                        }
                }
            })

        // As the payments part's other submits answer: a spinner while it runs, a toast on failure; a
        // success is kept as the KYC status that the payments tab reads, and its OK goes back there.
        viewModel.kycResult.observe(viewLifecycleOwner) {
            // The spinner shows only for Loading. Any other state hides it.
            requireView().findViewById<View>(R.id.progress_bar).visibility = if (it is Loading) View.VISIBLE else View.GONE
            if (it is Success) {
                // Stored through the easyprefs Prefs wrapper under the key "kycStatus".
                Prefs.putString("kycStatus", "completed")
                requireView().findViewById<View>(R.id.success_view).visibility = View.VISIBLE
                // The OK listener is only set after a Success, and it then leaves the screen.
                requireView().findViewById<TextView>(R.id.ok_button).setOnClickListener { popBackStackOrFinish() }
            } else if (it is Failed) {
                // Falls back to a generic message when the failure carries no API message.
                Toast.makeText(requireContext(), it.apiErrorMessage ?: getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<TextView>(R.id.dob_value).apply {
            // The watcher is given this fragment as its only argument.
            this.addTextChangedListener(DobTextWatcher(this@KYCRegistrationFragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
