/*
 * Handles the native share button and a second button, chosen by an action code fixed at
 * construction. Action 0 logs the click and opens the system chooser with the share-to URL as
 * plain text. On API 22 and above, a broadcast PendingIntent aimed at ChosenComponentReceiver is
 * attached, and the chooser sends it when the user picks an app. Any other value refreshes the
 * fragment's search results.
 */
package invite

import app.analytics2.ZapAnalytics
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.view.View
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment.ShareTarget

class ShareClickListener (
  val fragment: InviteContactsFragment,
  val action: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        ZapAnalytics(fragment.requireContext()).clickSocialSharingInvite("native_share_platform")
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
          Intent.EXTRA_TEXT,
          fragment.viewModel.buildShareUrl(ShareTarget.SHARE_TO)
        )
        shareIntent.type = "text/plain"
        val receiver = Intent(
          fragment.requireContext(),
          ChosenComponentReceiver::class.java
        )
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across taps.
        // FLAG_MUTABLE lets the chooser add the chosen component to the broadcast.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
          fragment.requireContext(), 666,
          receiver, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        fragment.startActivity(
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent.createChooser(
              shareIntent,
              null,
              pendingIntent.intentSender
            )
          } else Intent.createChooser(shareIntent, null)
        )
      }
      else -> {
        fragment.updateSearchResults()
      }
    }
  }
}
