/*
 * A bottom sheet offers Google and Facebook sign-in and switches its wording between login and
 * signup modes. onViewCreated wires the click listeners, applies signup mode and then login mode
 * if the is_logging_in argument is true, and strips underlines from the links in one text view.
 * View lookups go through findCachedView, which stores each result in viewCache until
 * onDestroyView clears it. startSignIn launches SignInActivity from the host activity and
 * dismisses the sheet.
 */
package signin

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.auth.helper.activity.SignInActivity
import java.util.LinkedHashMap

open class SignInBottomSheet : BottomSheetDialogFragment() {

    fun startSignIn(type: String?) {
        val intent = Intent(requireContext(), SignInActivity::class.java)
        intent.putExtra("type", type)
        // Starting from the activity, not the fragment, sends the 1212 result to the activity's
        // onActivityResult; dismissAllowingStateLoss avoids an IllegalStateException if state was
        // already saved.
        requireActivity().startActivityForResult(intent, 1212)
        dismissAllowingStateLoss()
    }

    fun signIn(type: String?) = startSignIn(type)
    fun showSignUpOptions() = showSignupMode()

    /**
     * Mirror of showSignupMode: login wording, with the show-signup link visible and the
     * show-login block hidden.
     */
    fun showLoginMode() {
        (findCachedView(ViewIds.fb_sign_in_tv) as TextView).text = resources.getString(R.string.login_with_facebook)
        (findCachedView(ViewIds.google_sign_in_tv) as TextView).text = resources.getString(R.string.login_with_gmail)
        (findCachedView(ViewIds.textView4) as TextView).text = resources.getString(R.string.login_to_continue)
        (findCachedView(ViewIds.show_signup) as TextView).visibility = View.VISIBLE
        (findCachedView(ViewIds.show_login) as ConstraintLayout).visibility = View.GONE

    }

    fun showSignupMode() {
        (findCachedView(ViewIds.fb_sign_in_tv) as TextView).text = resources.getString(R.string.signup_with_facebook)
        (findCachedView(ViewIds.google_sign_in_tv) as TextView).text = resources.getString(R.string.signup_with_gmail)
        (findCachedView(ViewIds.textView4) as TextView).text = resources.getString(R.string.signup_to_continue)
        (findCachedView(ViewIds.show_signup) as TextView).visibility = View.GONE
        (findCachedView(ViewIds.show_login) as ConstraintLayout).visibility = View.VISIBLE
    }
    /**
     * Maps view ids to views from the current hierarchy; the entries become stale once the view is
     * destroyed.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bottom_sheet_sign_in, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without clearing, a recreated view would get views from the old, destroyed hierarchy.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RelativeLayout>(R.id.google_sign_in).setOnClickListener(app.clicks2.ClickDispatcher(this, 1))
        view.findViewById<RelativeLayout>(R.id.fb_sign_in).setOnClickListener(app.player.ViewClickListener(this, 3))

        // Missing arguments or a missing key give false, so the sheet opens in signup mode.
        val isLoggingIn = arguments?.getBoolean("is_logging_in", false) ?: false
        // Signup mode is always applied first, so login mode only overrides it when asked.
        showSignupMode()
        if(isLoggingIn){showLoginMode()}

        (findCachedView(ViewIds.show_signup) as TextView).setOnClickListener {
            showSignupMode()
        }
        (findCachedView(ViewIds.show_login) as ConstraintLayout).setOnClickListener {
            showLoginMode()
        }

        val textView = view.findViewById<TextView>(R.id.textView5)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setLinkTextColor(resources.getColor(R.color.turnipWhite))

        // Replace the text's link spans with ones drawn without underline
        val spannableString = SpannableString(textView.text)
        val spans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        spans.forEach { span ->
            val start = spannableString.getSpanStart(span)
            val end = spannableString.getSpanEnd(span)
            spannableString.removeSpan(span)
            // Each replacement keeps the old span's URL and character range, so the same text
            // stays clickable.
            spannableString.setSpan(NoUnderlineSpan(span.url), start, end, 0)
        }
        // The text must be assigned back because the spans were changed on a new SpannableString
        // built from the text, not on the view's own text.
        textView.text = spannableString
    }

    // Helper method to find and cache a view
    fun findCachedView(viewId: Int): View? {
        // A miss while view is null, or for an id with no view, returns null and caches nothing,
        // so a later call looks it up again.
        return viewCache[viewId] ?: run {
            view?.findViewById<View>(viewId)?.also {
                viewCache[viewId] = it
            }
        }
    }

    companion object {
        const val NONE = 0
    }

    class NoUnderlineSpan(url: String?) : URLSpan(url) {
        /**
         * super sets the link colour and underline, then the underline is turned off, so the link
         * keeps its colour and click handling.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

}
