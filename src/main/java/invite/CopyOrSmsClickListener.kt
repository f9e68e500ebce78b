/*
 * Handles taps on the invite screen's copy-link and SMS buttons, and the action code fixed at
 * construction picks the branch. Action 0 disables the copy container and swaps its icon and label
 * to a copied state. It then puts the copy-link share URL on the clipboard and logs the click. Any
 * other value opens an SMS composer prefilled with the SMS share URL.
 */
package invite

import app.analytics2.ZapAnalytics
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment.ShareTarget
import gg.veldafen.android.R

class CopyOrSmsClickListener(
  val fragment: InviteContactsFragment,
  val action: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    // Any action other than 0 takes the SMS branch, not just 1.
    when (action) {
      // Nothing here re-enables the container, so after one copy it stays disabled while this view
      // lives.
      0 -> {
        (fragment.findCachedViewById(R.id.copyContainer) as LinearLayout).setEnabled(false)
        (fragment.findCachedViewById(R.id.copyIV) as ImageView)
            .setImageResource(R.drawable.ic_link_copied)
        (fragment.findCachedViewById(R.id.copyTV) as TextView).setText("Copied")
        val clipboard =
            fragment.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip =
            ClipData.newPlainText("label", fragment.viewModel.buildShareUrl(ShareTarget.COPY_LINK))
        clipboard.setPrimaryClip(clip)
        ZapAnalytics(fragment.requireContext()).clickSocialSharingInvite("copy_link")
      }
      else -> {
        // The "smsto:" URI has no recipient, so the user picks who gets the message. The text
        // travels in the "sms_body" extra.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))

        smsIntent.putExtra("sms_body", fragment.viewModel.buildShareUrl(ShareTarget.SMS))

        try {
          // If no app handles SENDTO, the exception is swallowed and the analytics call below is
          // skipped. Only launched SMS shares are logged.
          fragment.requireContext().startActivity(smsIntent)
          ZapAnalytics(fragment.requireContext()).clickSocialSharingInvite("sms")
        } catch (e: ActivityNotFoundException) {
        }
      }
    }
  }
}
