/*
 * Handles two invite buttons, chosen by an action code fixed at construction. Action 0 hands off
 * to the fragment's Messenger share. Any other value logs the invite-all click and shows a
 * confirmation dialog that cannot be cancelled. The dialog's buttons forward to an
 * InviteAllDialogListener and then dismiss, so onConfirm or onCancel runs before the dialog
 * closes.
 */
package invite

import app.analytics2.ZapAnalytics
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment.ShareTarget
import gg.veldafen.android.R
import app.ui.support.WindowFlags

class InviteButtonClickListener(
        val fragment: InviteContactsFragment,
        val action: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        fragment.shareInvite(ShareTarget.MESSENGER)
      }
      else -> {
        ZapAnalytics(fragment.requireContext()).trackSimpleEvent("click_invite_all")
        val context = fragment.requireContext()
        val listener = InviteAllDialogListener(fragment)
        val dialog = Dialog(context)
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
          WindowFlags.applyFlags(0, window)
        }
        // Back presses and outside taps don't close the dialog; only the two buttons below dismiss
        // it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.invite_all_confirmation_dialog)
        dialog.findViewById<TextView>(R.id.inviteAll).setOnClickListener {
          listener.onConfirm()
          dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
          listener.onCancel()
          dialog.dismiss()
        }
        dialog.show()
      }
    }
  }
}
