/*
 * Callback for selecting a streaming account: an account with a non-null _id opens an
 * AccountDialog for its platform and id. An account with a null _id does nothing.
 */
package app.profile2

import androidx.fragment.app.FragmentActivity
import app.accounts.AccountDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount

class StreamingAccountSelectHandler(private val activity: FragmentActivity) :
    Function1<StreamingAccount, Unit> {
    override fun invoke(account: StreamingAccount) {
        val accountUrl = account._id
        if (accountUrl != null) {
            val dialog = AccountDialog.newInstance(account.platform, accountUrl)
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }
    }
}
