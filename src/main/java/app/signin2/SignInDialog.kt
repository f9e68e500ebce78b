/*
 * Shows a rounded, cancelable dialog offering Google, Facebook and phone sign-in. Each option's
 * click goes to a listener object built from this instance and a number, and the cancel text
 * dismisses the dialog. startSignIn launches SignInActivity with the chosen type and request code
 * 1212, then closes the dialog. showPhone decides whether the phone option appears.
 */
package app.signin2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import gg.veldafen.android.R
import gg.veldafen.auth.helper.activity.SignInActivity

class SignInDialog(activity: FragmentActivity) {

    /**
     * Kept as an Activity so startSignIn can call startActivityForResult on it.
     */
    private val activity: Activity = activity

    val dialog: Dialog = Dialog(activity)

    fun showDialog(showPhone: Boolean) {
        // Window features must be requested before setContentView, so this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // set the background to transparent so the roundness shows
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setCancelable(true)
        dialog.setContentView(R.layout.sign_in_dialog_fragment)
        val googleSignInLayout =
            dialog.findViewById<View>(R.id.google_sign_in) as RelativeLayout
        val facebookSignInLayout =
            dialog.findViewById<View>(R.id.facebook_sign_in) as RelativeLayout
        val phoneSignInLayout =
            dialog.findViewById<View>(R.id.phone_number_sign_in) as RelativeLayout

        // Phone sign-in is hidden unless the caller asks for it.
        if (!showPhone) {
            phoneSignInLayout.visibility = View.GONE
        }

        (dialog.findViewById<View>(R.id.cancel) as TextView).setOnClickListener { dialog.dismiss() }
        googleSignInLayout.setOnClickListener(app.ui.handlers.ActionClickListener(this, 3))
        facebookSignInLayout.setOnClickListener(app.mute.ClickDispatcher(this, 5))
        phoneSignInLayout.setOnClickListener(app.ui.listeners2.ActionClickListener(this, 8))

        dialog.show()
    }

    fun startSignIn(type: String) {
        val mainActivityIntent = Intent(activity, SignInActivity::class.java)
        // The type string is passed through unchanged; account creation is turned off for this
        // flow.
        mainActivityIntent.putExtra("type", type).putExtra("create_account_if_not_exist", false)
        // The result returns to this activity's onActivityResult under request code 1212.
        activity.startActivityForResult(mainActivityIntent, 1212)

        // The dialog is dismissed only after the sign-in activity has been started.
        dialog.dismiss()
    }
}
