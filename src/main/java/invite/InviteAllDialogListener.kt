/*
 * Runs when the invite-all confirmation is accepted. It starts the bulk invite on the view model's
 * scope without waiting for it, then at once shows a custom bottom toast and logs the confirm
 * event. The success toast is shown when the coroutine is launched, not when it completes.
 */
package invite

import app.analytics2.ZapAnalytics
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dravaro.ui.zap.invite.InviteContactsFragment
import gg.veldafen.android.R
import app.bottomsheet.ConfirmationDialog
import kotlinx.coroutines.launch

class InviteAllDialogListener(val fragment: InviteContactsFragment) :
  ConfirmationDialog.ConfirmationListener {

  @Suppress("UNCHECKED_CAST")
  override fun onConfirm() {
    val viewModel = fragment.viewModel
    val context = fragment.requireContext()
    // launch returns immediately, so every line below runs before the invites have been sent.
    viewModel.scope.launch { viewModel.InviteAllContactsCoroutine(context) }
    val inflater = fragment.layoutInflater
    val layout: View = inflater.inflate(R.layout.turnip_custom_toast_layout, null)
    layout.findViewById<ImageView>(R.id.toastIV)
      .setImageResource(R.drawable.ic_check_sign_green)
    layout.findViewById<TextView>(R.id.toastTV).text = "Invite sent to all your contacts"
    val toast = Toast(fragment.context!!)
    toast.duration = Toast.LENGTH_SHORT
    // The toast sits at the bottom of the screen, offset 200 pixels upward.
    toast.setGravity(Gravity.BOTTOM, 0, 200)
    toast.view = layout
    toast.show()
    ZapAnalytics(fragment.requireContext()).trackSimpleEvent("click_invite_all_confirm")
  }

  /**
   * Cancelling does nothing here; the caller dismisses the dialog itself after calling this.
   */
  override fun onCancel() {

  }
}
