/*
 * Lets a new user enter a name, shows it as a large label above the input, stores it and moves on
 * to the profile picture step. Each edit goes through textWatcher to updateViews, which copies the
 * text into the label and sizes the input from the label. The continue button saves the name under
 * "entered_name" before navigating. The first view creation after AuthPrefs.hasRestoredEnteredName
 * is cleared restores a saved name and skips ahead at once. The back handler removes the stored
 * onboarding keys and clears that flag. Views come from findCachedView, whose cache lives only as
 * long as the view hierarchy.
 */
package gg.veldafen.android.ui.onBoarding

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.util2.AuthPrefs
import gg.veldafen.android.R
import app.signin2.SignInDialog
import onboarding.OnboardingViewModel
import onboarding.UserNameTextWatcher
import com.pixplicity.easyprefs.library.Prefs
class EnterUserNameFragment : Fragment() {
    /**
     * Maps view ids to views of the current hierarchy; it must be emptied when the view is
     * destroyed, or a recreated view would be served stale references.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Only onTextChanged acts, so the label is rewritten after every edit, including programmatic
     * setText calls below.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateViews()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Copies the typed text into the label, then sizes the input at a third of the label.
     * Both sizes are in pixels, so a 60px label sets the input to 20px.
     */
    fun updateViews() {
        // Both views are cast as non-null, so this may only run while the fragment's view exists;
        // with no view, findCachedView returns null and the cast throws.
        val container = findCachedView(R.id.enter_username_tv) as TextView
        val text = (findCachedView(R.id.enter_username_et) as EditText?)?.text
        // toString gives a plain String, so any spans in the input are not copied to the label.
        container.text = text.toString()
        (findCachedView(R.id.enter_username_et) as EditText).setTextSize(TypedValue.COMPLEX_UNIT_PX, (findCachedView(R.id.enter_username_tv) as TextView).textSize / 3)
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this
     * OnboardingViewModel and see the pendingEmail set here.
     */
    val viewModel by viewModels<OnboardingViewModel>(ownerProducer = { requireActivity() })

    /**
     * Lazy because resources need an attached context; the first read must come after attach.
     */
    private val defaultTextSize by lazy { resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enter_user_name, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onCreateView builds new views, so cached ones from the old hierarchy are
        // dropped here.
        viewCache.clear()
    }



    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.enter_username_et) as EditText)
            .inputType = 532720 or InputType.TYPE_CLASS_TEXT
        // Re-syncs the label with whatever text the input holds after a return to this screen.
        updateViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.login_flow) as AppCompatTextView)
            .setOnClickListener { SignInDialog(requireActivity()).showDialog(false) }
        (findCachedView(R.id.back_button) as AppCompatImageView)
            // Back here clears the onboarding state and returns to phone sign-up, as the back key does.
            .setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        (findCachedView(R.id.enter_username_et) as EditText)
            .addTextChangedListener(UserNameTextWatcher(this))
        (findCachedView(R.id.continue_button) as TextView)
            .setOnClickListener {
                // The entered name is stored before moving on to the profile picture.
                Prefs.getPreferences().edit().putString("entered_name",
                    (findCachedView(R.id.enter_username_et) as EditText).text.toString()).apply()
                findNavController().navigate(R.id.action_enterUserNameFragment_to_addProfilePictureFragment, null)
            }
        (findCachedView(R.id.enter_username_et) as EditText).addTextChangedListener(textWatcher)
        // Registered after the click listeners; tied to viewLifecycleOwner, so it is removed when
        // this view is destroyed.
        this.backButtonPressed()
        // The saved name is restored only once; if present, skip ahead to the profile picture step
        val storedString: String?
        if (!AuthPrefs.hasRestoredEnteredName) {
            AuthPrefs.hasRestoredEnteredName = true
            val sharedPreferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            storedString = sharedPreferences.getString("entered_name", "")
        } else {
            storedString = null
        }
        // A missing or empty name does not skip ahead; with "Ana" stored, the input shows "Ana",
        // pendingEmail becomes "Ana" and navigation goes straight to the profile picture step.
        if (storedString != null && storedString.length > 0) {
            (findCachedView(R.id.enter_username_et) as EditText).setText(storedString)
            viewModel.pendingEmail = storedString
            findNavController()
                .navigate(R.id.action_enterUserNameFragment_to_addProfilePictureFragment)
        }

        // Unlike the block above, this runs on every view creation, so the input is refilled from
        // the stored name even when no skip happens.
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // With the default "", setText clears the field; either way setText fires textWatcher and
        // updateViews.
        val enteredName = preferences.getString("entered_name", "")
        if (enteredName != null) {
            (findCachedView(R.id.enter_username_et) as EditText).setText(enteredName)
        }

        val loginFlow = view.findViewById<AppCompatTextView>(R.id.login_flow)
        val context: Context = requireContext()
        val fullText = context.getString(R.string.existing_user_text)

        val spannableString = SpannableString(fullText)

        try {
            val underlineText = context.getString(R.string.existing_user_underline_text)
            // A case-insensitive search; if the underline text is absent the index is -1, setSpan
            // throws, the catch swallows it and the link text shows without underline.
            val startIndexOfLink = spannableString.indexOf(underlineText, 0, true)
            val endIndexOfLink = startIndexOfLink + underlineText.length

            spannableString.setSpan(
                UnderlineSpan(),
                startIndexOfLink,
                endIndexOfLink,
                0
            )
        } catch (e: Exception) {
        }

        // loginFlow is the same view the click listener was set on above, found directly rather
        // than through the cache.
        loginFlow.text = spannableString
    }

    private fun backButtonPressed()
    {
        // The callback is enabled from the start, so it takes the back key from the activity while
        // this view is alive.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Log.d("RoomPrefsUtil", "clearAccessToken: ")
                    Prefs.remove("access_token")
                    Prefs.remove("entered_name")
                    Prefs.remove("entered_handle")
                    Prefs.remove("onboarding_profile_pic")
                    Prefs.remove("onboarding_stage")
                    Prefs.remove("has_verified_phone_number")
                    Prefs.remove("birthday_info")
                    Prefs.remove("graduation_info")
                    Prefs.remove("has_shown_zap_introduction_page")
                    Prefs.remove("has_shown_contact_sync_page")
                    // Cleared so that a later visit runs the one-time restore again, though
                    // "entered_name" has just been removed.
                    AuthPrefs.hasRestoredEnteredName = false
                    this@EnterUserNameFragment.findNavController()
                        .navigate(R.id.action_enterUserNameFragment_to_phoneNumberSignupFragment)
                }
            })
    }

    /**
     * Returns null without caching when there is no view or the id is absent; hits stay cached
     * until onDestroyView.
     */
    fun findCachedView(i: Int): View? {
        var view = viewCache[i]
        if (view == null) {
            view = getView()?.findViewById(i) ?: return null
            viewCache[i] = view
        }
        return view
    }
}
