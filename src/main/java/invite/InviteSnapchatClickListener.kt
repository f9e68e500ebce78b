/*
 * Routes two buttons by an action code fixed at construction: 0 refreshes the fragment's search
 * results, and any other value shares the invite to Snapchat through the fragment.
 */
package invite

import android.view.View
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment.ShareTarget

class InviteSnapchatClickListener(
  val fragment: InviteContactsFragment,
  val action: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        fragment.updateSearchResults()
      }
      else -> {
        fragment.shareInvite(ShareTarget.SNAPCHAT)
      }
    }
  }
}
