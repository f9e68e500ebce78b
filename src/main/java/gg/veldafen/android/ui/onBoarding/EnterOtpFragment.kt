/*
 * Runs a four-field code-entry screen. It asks the activity-scoped view model for a code once per
 * fragment instance, puts a code caught by the SMS retriever receiver into the first field, and
 * sends a check request when Continue is tapped. Results come back through three LiveData streams
 * observed in onViewCreated. Each handler starts a resend timer, opens an OtpErrorDialog with a
 * listener bound to this fragment, or writes session values to Prefs and leaves the screen. The
 * receiver is registered in every onResume and unregistered only in onDestroy.
 */
package gg.veldafen.android.ui.onBoarding

import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.util2.CoroutineErrorHandling
import gg.veldafen.android.R
import gg.veldafen.android.broadcastReceiver.MySMSBroadcastReceiver
import gg.veldafen.android.network.data.onboarding.GenerateOtpResponse
import gg.veldafen.android.network.data.onboarding.OTPErrorResponseCode
import gg.veldafen.android.network.data.onboarding.OtpRequest
import gg.veldafen.android.network.data.onboarding.ResendOtpResponse
import gg.veldafen.android.network.data.onboarding.VerifyOtpRequest
import gg.veldafen.android.network.data.onboarding.VerifyOtpResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import com.pixplicity.easyprefs.library.Prefs
import android.content.Intent
import kotlinx.coroutines.launch
import onboarding.EnterOtpFragmentArgs
import onboarding.IndexedTextWatcher
import onboarding.OnboardingViewModel
import onboarding.OtpTextChangeHandler
import onboarding.EnterOtpCancelListener
import onboarding.EnterOtpRetryListener
import onboarding.EnterOtpTimeoutListener
import onboarding.RequestOtpCoroutine
import onboarding.ResendOtpCoroutine
import onboarding.ResendOtpTimer
import onboarding.ResendOtpTimer2
import ui.onboarding.contactsync.OtpErrorDialog

class EnterOtpFragment : Fragment() {

    /**
     * Supplies phoneNumber and countryCode for every request body, the shown number and each error
     * dialog.
     */
    val args by navArgs<EnterOtpFragmentArgs>()

    // Shared with the hosting activity
    val viewModel: OnboardingViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * One receiver per fragment instance; its listener is reassigned in each onResume so it writes
     * into the current view.
     */
    private val smsReceiver = MySMSBroadcastReceiver()

    /**
     * Keeps onResume from requesting a code again when the screen returns; being per instance, a
     * new fragment instance requests once more.
     */
    private var otpRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_enter_otp, container, false)

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when the fragment is destroyed before its first onResume; the
        // catch swallows it.
        try {
            requireContext().unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            // receiver may not be registered
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val otp1 = view.findViewById<AppCompatEditText>(R.id.opt_1)
        val otp2 = view.findViewById<AppCompatEditText>(R.id.opt_2)
        val otp3 = view.findViewById<AppCompatEditText>(R.id.opt_3)
        val otp4 = view.findViewById<AppCompatEditText>(R.id.opt_4)

        // Backspace in an empty field moves back one; otp1 gets no listener because no field comes
        // before it.
        otp2.setOnKeyListener(BackspaceKeyListener(otp2, otp1))
        otp3.setOnKeyListener(BackspaceKeyListener(otp3, otp2))
        otp4.setOnKeyListener(BackspaceKeyListener(otp4, otp3))

        view.findViewById<AppCompatImageView>(R.id.back_button).setOnClickListener { gotoPhoneNumberSignupPage() }
        view.findViewById<AppCompatTextView>(R.id.continue_button).setOnClickListener { gotoProfileSignupPage() }
        view.findViewById<AppCompatTextView>(R.id.resend_otp).setOnClickListener { resendOtp() }

        // Bound to viewLifecycleOwner, so these observers stop with the view and are added again
        // when the view is recreated.
        viewModel.verifyOtpResult.observe(viewLifecycleOwner) { handleVerifyOtpResult(it) }
        viewModel.generateOtpResult.observe(viewLifecycleOwner) { handleRequestOtpResult(it) }
        viewModel.resendOtpResult.observe(viewLifecycleOwner) { handleResendOtpResult(it) }

        val otpFields = arrayOf<EditText>(otp1, otp2, otp3, otp4)

        // One shared handler receives changes from all four fields; IndexedTextWatcher tags each
        // change with the field's position, 0 to 3.
        val watcher = OtpTextChangeHandler(otpFields, this)
        for (index in otpFields.indices) {
            otpFields[index].addTextChangedListener(IndexedTextWatcher(watcher, index))
        }

        for (index in otpFields.indices) {
            // What the merged OtpFocusListener does for OTP fields: only the focused one stays
            // selected.
            otpFields[index].setOnFocusChangeListener { v, _ ->
                otpFields.forEach { it.isSelected = false }
                v.isSelected = true
            }
        }

        // Joins a plus sign, the country code and the number with no separator, so code 44 and
        // number 7700 show as +447700.
        view.findViewById<AppCompatTextView>(R.id.enter_otp_number).text = "+${args.countryCode}${args.phoneNumber}"

        // Stays hidden until a verify response reports INCORRECT_OTP or the typed value fails to
        // parse.
        view.findViewById<AppCompatTextView>(R.id.incorrect_otp_tv).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // Each resume puts the cursor in the first field and marks it selected.
        view?.findViewById<AppCompatEditText>(R.id.opt_1)?.requestFocus()
        view?.findViewById<AppCompatEditText>(R.id.opt_1)?.isSelected = true

        // Success and failure of the retriever start are both ignored, so the screen still works
        // when the code is typed by hand.
        SmsRetriever.getClient(requireContext()).startSmsRetriever()
            .addOnSuccessListener { }
            .addOnFailureListener { }

        // Only broadcasts from senders holding SmsRetriever.SEND_PERMISSION reach the receiver.
        requireContext().registerReceiver(
            smsReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null
        )

        smsReceiver.listener = object : MySMSBroadcastReceiver.SmsCodeListener {
            override fun onCodeReceived(code: String?) {
                // The whole received string is set on the first field only.
                view?.findViewById<AppCompatEditText>(R.id.opt_1)?.setText(code)
            }

            override fun onTimeout() {
            }
        }

        if (!otpRequested) {
            otpRequested = true
            val generateOtpRequest = OtpRequest(args.phoneNumber, args.countryCode)
            val context = requireContext()
            // Launched in the view model's scope rather than the fragment's, with
            // CoroutineErrorHandling.loggingContext added; the outcome arrives through
            // generateOtpResult.
            viewModel.viewModelScope.launch(CoroutineErrorHandling.loggingContext) {
                RequestOtpCoroutine(viewModel, context, generateOtpRequest).execute()
            }
        }
    }

    /**
     * getContentIfNotHandled lets each response act once, so a redelivered result does not restart
     * the timer or reopen a dialog. A generated code starts the timer, the limit error offers
     * retry, any other refusal offers the timeout listener, and a Failed result offers cancel.
     * Loading and null are ignored.
     */
    private fun handleRequestOtpResult(result: StatefulResult<LiveEvent<GenerateOtpResponse>>?) {
        if (result is Success) {
            result.data.getContentIfNotHandled()?.let {
                if (it.data.generated) {
                    ResendOtpTimer(this).start()
                } else if (it.data.error == OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED.errorCode) {
                    OtpErrorDialog(requireContext()).showError(args.countryCode + args.phoneNumber,
                        OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED, EnterOtpRetryListener(this))
                } else {
                    OtpErrorDialog(requireContext()).showError(args.countryCode + args.phoneNumber,
                        OTPErrorResponseCode.OTP_NOT_GENERATED, EnterOtpTimeoutListener(this))
                }
            }
        } else if (result is Failed) {
            OtpErrorDialog(requireContext()).showError(args.countryCode + args.phoneNumber,
                OTPErrorResponseCode.OTP_NOT_GENERATED, EnterOtpCancelListener(this))
        }
    }

    /** A resent OTP restarts the timer; a refused one shows the limit-reached dialog. */
    private fun handleResendOtpResult(result: StatefulResult<LiveEvent<ResendOtpResponse>>?) {
        if (result is Success) {
            result.data.getContentIfNotHandled()?.let {
                if (it.data.sent) {
                    ResendOtpTimer2(this).start()
                } else {
                    OtpErrorDialog(requireContext()).showError(args.countryCode + args.phoneNumber,
                        OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED, EnterOtpRetryListener(this))
                }
            }
        } else if (result is Failed) {
            // Only a failure re-enables the resend link here; a success leaves it disabled.
            view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.isEnabled = true
        }
    }

    /**
     * The error code is checked before the verified flag, so an error response never stores a
     * token. A verified user who is onboarded goes home; a new one goes on to the name.
     */
    private fun handleVerifyOtpResult(result: StatefulResult<VerifyOtpResponse>?) {
        if (result is Success) {
            view?.findViewById<AppCompatTextView>(R.id.incorrect_otp_tv)?.visibility = View.GONE
            // INCORRECT_OTP shows the line and clears all four fields, the verification-limit code
            // opens a dialog, and any other error value falls through to the verified check.
            when (result.data.data.error) {
                OTPErrorResponseCode.INCORRECT_OTP.errorCode -> {
                    view?.findViewById<AppCompatTextView>(R.id.incorrect_otp_tv)?.visibility = View.VISIBLE
                    clearOtpFields()
                }
                OTPErrorResponseCode.OTP_VERIFICATION_LIMIT_REACHED.errorCode ->
                    OtpErrorDialog(requireContext()).showError(args.countryCode + args.phoneNumber,
                        OTPErrorResponseCode.OTP_VERIFICATION_LIMIT_REACHED, EnterOtpRetryListener(this))
                else -> if (result.data.data.verified) {
                    // Prefs are written before navigating, so the token and flags are stored
                    // before either destination starts.
                    Prefs.putString("access_token", result.data.data.accessToken)
                    Prefs.putBoolean("has_verified_phone_number", true)
                    Prefs.putBoolean("user_onboarded", result.data.data.user.onboarded)
                    if (result.data.data.user.onboarded) {
                        // The home activity is named by a string, so a rename of that class is
                        // caught only at runtime.
                        startActivity(Intent().setClassName(requireActivity(), "gg.veldafen.android.ui.home.HomeActivity"))
                        requireActivity().finish()
                    } else {
                        findNavController().navigate(R.id.action_enterOtpFragment_to_enterUserNameFragment, null)
                    }
                }
            }
            // Clearing the value makes a later observer, for example after the view is recreated,
            // receive null instead of repeating the navigation or dialog.
            viewModel.verifyOtpResult.value = null
        }
        // A verification in flight blocks another; any outcome lets the next one start.
        viewModel.isVerifying = result is Loading
    }

    /**
     * launchWhenResumed defers the pop until the fragment is resumed. The catch covers only
     * exceptions thrown while launching, not those thrown inside the coroutine.
     */
    fun gotoPhoneNumberSignupPage() {
        try {
            lifecycleScope.launchWhenResumed {
                findNavController().popBackStack()
            }
        } catch (e: Exception) {
            // navigation failures are ignored
        }
    }

    /**
     * A direct lookup on the current view; returns null once the view is gone.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Empties the fields from last to first, then leaves only the first one selected and focused,
     * ready for a new entry.
     */
    fun clearOtpFields() {
        view?.findViewById<AppCompatEditText>(R.id.opt_4)?.setText("")
        view?.findViewById<AppCompatEditText>(R.id.opt_3)?.setText("")
        view?.findViewById<AppCompatEditText>(R.id.opt_2)?.setText("")

        view?.findViewById<AppCompatEditText>(R.id.opt_1)?.setText("")

        view?.findViewById<AppCompatEditText>(R.id.opt_4)?.isSelected = false
        view?.findViewById<AppCompatEditText>(R.id.opt_3)?.isSelected = false
        view?.findViewById<AppCompatEditText>(R.id.opt_2)?.isSelected = false
        view?.findViewById<AppCompatEditText>(R.id.opt_1)?.isSelected = true

        view?.findViewById<AppCompatEditText>(R.id.opt_1)?.requestFocus()
    }

    /** Resend is disabled before the request launches, so further taps cannot queue more sends. */
    private fun resendOtp() {
        view?.findViewById<AppCompatTextView>(R.id.resend_otp)?.isEnabled = false
        val request = OtpRequest(args.phoneNumber, args.countryCode)
        val context = requireContext()
        // Runs in the view model's scope; the result arrives through resendOtpResult and
        // handleResendOtpResult.
        viewModel.viewModelScope.launch(CoroutineErrorHandling.loggingContext) {
            ResendOtpCoroutine(viewModel, context, request).execute()
        }
    }

    /** Continue verifies the typed OTP. */
    private fun gotoProfileSignupPage() {
        try {
            // The request body carries the country code, the phone number and
            // viewModel.pendingName parsed as an Int. A value that does not parse throws before
            // verifyOtp is called, so no request is sent.
            viewModel.verifyOtp(VerifyOtpRequest(args.countryCode, args.phoneNumber, viewModel.pendingName.toInt()), requireContext())
        } catch (e: NumberFormatException) {
            showOtpError()
        }
    }

    /** An OTP that is not a number shows the incorrect-OTP line. */
    fun showOtpError() {
        view?.findViewById<AppCompatTextView>(R.id.incorrect_otp_tv)?.visibility = View.VISIBLE
    }

    /**
     * Moves focus and the selected flag back one field on delete when the current field is empty,
     * returning true to consume that key. With text present, or for any other key, it returns
     * false and the field handles the key as usual.
     */
    class BackspaceKeyListener(
        private val currentField: AppCompatEditText,
        private val prevField: AppCompatEditText?
    ) : View.OnKeyListener {
        override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Only the key-down event acts, so one press moves back once instead of on both down
            // and up.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (currentField.text.toString().isEmpty()) {
                    prevField?.requestFocus()

                    currentField.setSelected(false)
                    prevField?.setSelected(true)

                    return true
                }
            }
            return false
        }
    }

}
