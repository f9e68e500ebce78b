/*
 * Handles the keyboard's send, next and done actions for the institute search field. It records an
 * analytics event, hides the soft keyboard and reports the action as consumed so the framework
 * does not also act on it.
 */
package onboarding

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.analytics3.Analytics
import app.registry.ServiceRegistry
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment

internal class SearchEditorActionListener(private val fragment: AddGraduationInfoFragment) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        // Any other action id leaves handled false, so the framework falls back to its default
        // handling for that action.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            val searchTextView =
                fragment.requireView().findViewById<EditText>(R.id.searchTextView)
            // Log Analytics
            run {
                val analytics =
                    ServiceRegistry.getService(Analytics::class.java)
                // Without a registered Analytics service the tracking call is skipped, but the
                // keyboard is still hidden.
                analytics?.track(
                    searchTextView.context,
                    "Reply-to-chat"
                )
            }
            val imm = searchTextView.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // The search field's window token identifies whose input method to close, and flag 0
            // asks for no special hide behaviour.
            imm.hideSoftInputFromWindow(searchTextView.windowToken, 0)
            handled = true
        }
        return handled
    }
}
