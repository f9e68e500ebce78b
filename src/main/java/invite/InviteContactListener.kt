/*
 * Handles the invite tap on a contact row. It asks the view model to mark the contact's number as
 * invite "initiated", then opens WhatsApp on a chat with that number, carrying the share URL, and
 * logs the invite. The mark runs in the view model's scope and is not awaited, so the share and
 * the analytics call follow at once.
 */
package invite

import app.analytics2.ZapAnalytics
import android.content.Intent
import android.widget.Toast
import com.dravaro.network.data.zap.invite.InviteContactList
import com.dravaro.network.data.zap.invite.MarkInvitedRequest
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment.ShareTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.feed.ItemActionListener

class InviteContactListener(val fragment: InviteContactsFragment) :
  ItemActionListener<InviteContactList> {

  @Suppress("UNCHECKED_CAST")
  override fun onItemAction(action: Int, data: InviteContactList) {
    val viewModel = fragment.viewModel
    val context = fragment.requireContext()
    val request = MarkInvitedRequest("initiated", data.phoneNumber)
    // The launched coroutine is not joined. A failure inside it is caught there and never reaches
    // the share code below.
    viewModel.scope.launch {
      try {
        viewModel.MarkInvitedCoroutine(request)
      } catch (e: Exception) {
        // The mark is best-effort; the share attempt goes ahead regardless.
      }
    }

    val number = "+${data.phoneNumber}"
    try {
      val sendIntent = Intent(Intent.ACTION_MAIN)
      sendIntent.action = Intent.ACTION_SEND
      sendIntent.type = "text/plain"
      sendIntent.putExtra(
        Intent.EXTRA_TEXT,
        fragment.viewModel.buildShareUrl(ShareTarget.WHATSAPP)
      )
      sendIntent.putExtra(
        "jid",
        number + "@s.whatsapp.net"
      )
      // setPackage limits the intent to WhatsApp. If WhatsApp is not installed, startActivity
      // throws, and the catch shows the exception text in a toast.
      sendIntent.setPackage("com.whatsapp")
      fragment.startActivity(sendIntent)
    } catch (e: Exception) {
      Toast.makeText(fragment.requireContext(), "Error\n$e", Toast.LENGTH_SHORT)
        .show()
    }

    // The invite is logged even when the WhatsApp launch failed.
    ZapAnalytics(fragment.requireContext()).clickInvite(data.name, data.phoneNumber, "invite")
  }
}
