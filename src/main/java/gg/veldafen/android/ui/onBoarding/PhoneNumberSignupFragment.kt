/*
 * Runs the phone number step of onboarding: it picks a starting country from stored preferences,
 * shows one of three layouts from its navigation arguments (a returning user with a known handle,
 * a login without a handle, or a new sign-up), and enables Continue only while the typed text
 * parses as a possible number for the selected country. onCreate must run first, because it builds
 * the PhoneNumberUtil and selectedCountry that onViewCreated and the text watcher read. Continue
 * hands the number and dialing code to the OTP screen and writes both to preferences, which later
 * visits read back to prefill the field and country. A logged-in user with a verified phone is
 * sent straight on to username entry.
 */
package gg.veldafen.android.ui.onBoarding

import app.player.ViewClickListener
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.pixplicity.easyprefs.library.Prefs
import com.blongho.country_data.World
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.bottomsheet.Country
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale
import onboarding.ActionPhoneNumberSignupFragmentToEnterOtpFragment
import onboarding.CountrySelectionListener
import onboarding.OnboardingViewModel
import onboarding.logoutUser
import app.util2.CoroutineErrorHandling
import kotlinx.coroutines.launch
import onboarding.PhoneNumberSignupFragmentArgs
import onboarding.list.AllCountryListBottomSheet

/**
 * Fragment for entering a phone number; its UI state lives in the inflated views plus the two
 * mutable fields below.
 */
class PhoneNumberSignupFragment : Fragment() {
    /**
     * Looks the id up in the current view tree on every call and returns null when the fragment
     * has no view.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Navigation arguments whose isLogginIn and userName values decide which of the three layouts
     * onViewCreated applies.
     */
    val sessionStateLazy by navArgs<PhoneNumberSignupFragmentArgs>()
    /**
     * Scoped to the activity through ownerProducer, so other fragments of the same activity that
     * ask for it this way get the same instance.
     */
    val phoneViewModel by viewModels<OnboardingViewModel>(ownerProducer = { requireActivity() })
    // The streamer state the sign-up result case (DispatchingObserver 22) resets.
    val sharedViewModel: Lazy<gg.veldafen.streamer.StreamerSharedViewModel> = activityViewModels()

    /**
     * Stays null until onCreate, so calls made through it before then have no effect.
     */
    var phoneNumberUtil: PhoneNumberUtil? = null
    /**
     * Starts as the stored or default country from onCreate and is read by the Continue click, the
     * code label, the flag image and the text watcher.
     */
    var selectedCountry: Country? = null

    /**
     * Pushes a view down by 96 dp, converted to pixels for the current screen density. The view
     * must sit directly in a ConstraintLayout, or the cast throws ClassCastException.
     */
    fun setTopMargin(
        view: View
    ) {
        val layoutParams =
            view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = AudioRoomCommonUtils.dpToPx(96, requireContext())
        // Assigning the params back makes the view request a new layout, so the changed margin
        // takes effect.
        view.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads the country data that World.getFlagOf later uses for the flag image.
        World.init(activity?.applicationContext)

        // Phone number utility backed by the metadata bundled in the assets
        val context: Context? = requireContext()
        if (context == null) {
            throw IllegalArgumentException("context could not be null.")
        }
        phoneNumberUtil = PhoneNumberUtil.createInstance(context)

        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // Falls back to "IN" when the key is missing or holds null.
        val userCountryCode = prefs.getString("user_country_name_code", "IN") ?: "IN"
        // Uppercasing lets a stored "in" still match region "IN", which gives dialing code 91. A
        // region unknown to libphonenumber gives 0.
        val countryCode =
            phoneNumberUtil?.getCountryCodeForRegion(userCountryCode.uppercase(Locale.ROOT)) ?: 0
        // The country name is shown in the device's default language, so "IN" gives "India" on an
        // English device.
        val countryName: String = Locale("", userCountryCode).displayCountry

        // Builds the country the screen starts with; for the default this is ("India", 91, "IN")
        // on an English device.
        selectedCountry = Country(countryName, countryCode, userCountryCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // Counts as logged in only when the access token key exists and holds a non-empty string.
        val isLoggedIn =
            prefs.contains("access_token") && (Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                .getString("access_token", "").orEmpty().length > 0
        // A verified-phone flag only counts when the user also has a token. For example, a token
        // "abc" with has_verified_phone_number true skips this screen.
        val isPhoneVerified = isLoggedIn && (Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
            .getBoolean("has_verified_phone_number", false)

        if (isLoggedIn && isPhoneVerified) {
            // Navigates away before the layout is inflated, while the inflated view is still
            // returned below.
            findNavController().navigate(R.id.action_phoneNumberSignupFragment_to_enterUserNameFragment)
        }

        return inflater.inflate(R.layout.fragment_phone_number_signup, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Focuses the number field again each time the fragment resumes, not only when the view is
        // first created.
        view?.findViewById<AppCompatEditText>(R.id.user_phone_number)?.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back closes the whole activity instead of popping the back stack. Tying the callback to
        // viewLifecycleOwner removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            })

        // Logging in as a different user ends the stored session on the server first.
        requireView().findViewById<AppCompatTextView>(R.id.login_as_different_user_tv)
            .setOnClickListener {
                // The context is taken on the main thread before launching, so the coroutine never
                // calls requireContext, which throws once the fragment is detached.
                val context = requireContext()
                phoneViewModel.viewModelScope.launch(CoroutineErrorHandling.loggingContext) {
                    logoutUser(phoneViewModel, context)
                }
            }

        requireView().findViewById<AppCompatTextView>(R.id.login_tv)
            .setOnClickListener(ViewClickListener(this, 9))

        val userPhoneNumberEditText =
            requireView().findViewById<AppCompatEditText>(R.id.user_phone_number)
        // The watcher is attached before the stored number is restored at the end of this method,
        // so restoring it also decides whether Continue starts enabled.
        userPhoneNumberEditText.addTextChangedListener(phoneNumberTextWatcher)

        // Continue opens the OTP screen for the typed number and the selected country's code,
        // then stores the number and the country (read back as this step's default and by payments).
        requireView().findViewById<AppCompatTextView>(R.id.continue_button)
            .setOnClickListener {
                val countryCode = selectedCountry?.countryPhoneCode.toString()
                findNavController().navigate(ActionPhoneNumberSignupFragmentToEnterOtpFragment(
                    userPhoneNumberEditText.text.toString(), countryCode))
                // Runs after navigate has been called; apply writes to disk asynchronously.
                Prefs.getPreferences().edit()
                    .putString("user_phone_number", userPhoneNumberEditText.text.toString())
                    .putString("user_country_name_code", selectedCountry?.countryNameCode).apply()
            }

        requireView().findViewById<ConstraintLayout>(R.id.country_code_container)
            .setOnClickListener {
                // Opens the country list with the current choice; the listener gets this fragment
                // so a pick can reach it.
                AllCountryListBottomSheet(selectedCountry, CountrySelectionListener(this))
                    .show(childFragmentManager, "AllCountryListBottomSheet")
            }

        // First of three layouts: a returning user whose handle is known sees the login title, the
        // "Get OTP" label and their handle.
        if (sessionStateLazy.isLogginIn && !sessionStateLazy.userName.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.phone_number_signup_heading).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tnc).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.login_tv).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.login_as_different_user_tv).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv)
                ?.movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv)
                ?.setLinkTextColor(resources.getColor(R.color.turnipGreyBlack))
            requireView().findViewById<AppCompatTextView>(R.id.phone_number_signup_title).text =
                resources.getString(R.string.phone_number_login_title)
            requireView().findViewById<AppCompatTextView>(R.id.continue_button).text =
                resources.getString(R.string.get_otp_text)
            requireView().findViewById<AppCompatImageView>(R.id.iv_phone_number)
                .setBackgroundResource(
                    R.drawable.phone_number_sign_in_image)
            if (!sessionStateLazy.userName.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.phone_number_login_heading).isVisible =
                    true
                // The handle is prefixed with @, so a userName of "demo" shows "@demo".
                requireView().findViewById<AppCompatTextView>(R.id.user_name).text =
                    "@${sessionStateLazy.userName}"
            }
            try {
                getView()?.findViewById<AppCompatTextView>(R.id.login_as_different_user_tv)
                    ?.let { textView ->
                        val formatted = requireContext().getString(
                            R.string.login_as_different_user_text
                        )
                        val spannableString = SpannableString(formatted);
                        try {
                            val underLineText =
                                requireContext().getString(R.string.login_as_different_user_underline_text)
                            // Matching ignores case. If the underline text is not found, indexOf
                            // returns -1 and setSpan throws, so the catch below shows the same
                            // text without an underline.
                            val start =
                                spannableString.indexOf(underLineText, 0, true)
                            spannableString.setSpan(UnderlineSpan(),
                                start,
                                start + underLineText.length,
                                0)
                            textView.text = spannableString
                        } catch (e: Exception) {
                            textView.text = spannableString
                        }
                    }
            } catch (e: Exception) {
                getView()?.findViewById<AppCompatTextView>(R.id.login_tv)
                    ?.let { textView ->
                        textView.text =
                            resources.getString(R.string.existing_user_text)
                    }
            }
        } else if (sessionStateLazy.isLogginIn && sessionStateLazy.userName.isNullOrEmpty()) {

            requireView().findViewById<AppCompatTextView>(R.id.phone_number_signup_heading).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tnc).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.login_tv).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.login_as_different_user_tv).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv)
                ?.movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv)
                ?.setLinkTextColor(resources.getColor(R.color.turnipGreyBlack))
            requireView().findViewById<AppCompatTextView>(R.id.phone_number_signup_title).text =
                resources.getString(R.string.phone_number_login_title)
            requireView().findViewById<AppCompatTextView>(R.id.phone_number_signup_title)
                .let {
                    setTopMargin(it)
                }
            requireView().findViewById<ConstraintLayout>(R.id.country_code_container).let {
                setTopMargin(it)
            }
            requireView().findViewById<AppCompatTextView>(R.id.continue_button).text =
                resources.getString(R.string.get_otp_text)
            requireView().findViewById<AppCompatImageView>(R.id.iv_phone_number)
                .setBackgroundResource(
                    R.drawable.phone_number_sign_in_image)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.phone_number_signup_heading).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.phone_number_login_heading).isVisible =
                false
            requireView().findViewById<AppCompatTextView>(R.id.login_as_different_user_tv).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.login_tv).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tnc).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.privacy_policy_tv).visibility =
                View.GONE
            // A link movement method is needed for links in the terms text to respond to taps.
            getView()?.findViewById<TextView>(R.id.tnc)
                ?.movementMethod = LinkMovementMethod.getInstance()
            getView()?.findViewById<TextView>(R.id.tnc)
                ?.setLinkTextColor(resources.getColor(R.color.turnipGreyBlack))
            try {
                getView()?.findViewById<AppCompatTextView>(R.id.login_tv)?.let { textview ->
                    val formatted = requireContext().getString(
                        R.string.existing_user_text
                    )
                    val spannableString = SpannableString(formatted);
                    try {
                        val underLineText = requireContext().getString(R.string.login_text)
                        // Example: for a text "Already a member? Log in" and an underline text
                        // "log in", the case-insensitive match starts at 18 and the span covers 18
                        // to 24.
                        val start =
                            spannableString.indexOf(underLineText, 0, true)
                        spannableString.setSpan(UnderlineSpan(),
                            start,
                            start + underLineText.length,
                            0)
                        textview.text = spannableString
                    } catch (e: Exception) {
                        textview.text = spannableString
                    }
                }
            } catch (e: Exception) {
                getView()?.findViewById<AppCompatTextView>(R.id.login_tv)?.let { textview ->
                    textview.text =
                        resources.getString(R.string.existing_user_text)
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.continue_button).text =
                resources.getString(R.string.continue_text)
            requireView().findViewById<AppCompatImageView>(R.id.iv_phone_number)
                .setBackgroundResource(
                    R.drawable.phone_number_sign_in_image)
        }

        getView()?.findViewById<AppCompatEditText>(R.id.user_phone_number)?.requestFocus()
        // Shows the dialing code with a plus and a space, for example "+ 91".
        getView()?.findViewById<AppCompatTextView>(R.id.country_code_tv)?.text =
            "+ ${selectedCountry?.countryPhoneCode}"
        requireContext().let {
            // Loads the selected country's flag, cropped to fill the view and drawn with a
            // 40-pixel corner radius.
            Glide.with(it).load(World.getFlagOf(selectedCountry?.countryNameCode))
                .transform(CenterCrop(), RoundedCorners(40))
                .into(requireView().findViewById<ImageView>(R.id.country_flag_iv))
        }

        // Prefills the last stored number, or an empty string; the watcher runs on this text as
        // well.
        getView()?.findViewById<AppCompatEditText>(R.id.user_phone_number)?.setText(
            (Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                .getString("user_phone_number", "")
        )
    }

    /**
     * Re-checks the number on every edit, so Continue tracks the current text and the currently
     * selected country.
     */
    val phoneNumberTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // No implementation
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Disabling first means every path that does not reach the assignment below, including
            // a missing view or a parse failure, leaves Continue off.
            view?.findViewById<AppCompatTextView>(R.id.continue_button)?.isEnabled = false
            if (!p0.isNullOrEmpty()) {
                // Input of two characters or fewer, or empty input, leaves the button disabled.
                if (p0.length > 2) {
                    try {
                        view?.findViewById<AppCompatTextView>(R.id.continue_button)?.apply {
                            // Parses the text as a local number for the selected region. For
                            // region "IN", "9876543210" is a possible number, while "987" is not,
                            // so the button stays off for "987".
                            val isPossibleNumber = phoneNumberUtil?.isPossibleNumber(
                                phoneNumberUtil?.parse(
                                    p0,
                                    selectedCountry?.countryNameCode?.uppercase(Locale.getDefault()))
                            ) == true
                            // Only an explicit true enables the button; a null util or null result
                            // gives false.
                            isEnabled = isPossibleNumber
                        }
                    } catch (e: Exception) {
                        // The continue button stays disabled
                    }
                }
            }
        }

        // Nothing is checked after the edit; onTextChanged has already set the button state.
        override fun afterTextChanged(p0: Editable?) {
            // No implementation
        }
    }

}
