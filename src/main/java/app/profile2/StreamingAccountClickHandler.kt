/*
 * Callback for a streaming account: when the account has an _id, it opens an AccountDialog for
 * that platform and id on the activity's support fragment manager. Accounts without one are
 * ignored.
 */
package app.profile2

import androidx.fragment.app.FragmentActivity
import app.accounts.AccountDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount

class StreamingAccountClickHandler(private val activity: FragmentActivity) :
    Function1<StreamingAccount, Unit> {
    override fun invoke(account: StreamingAccount) {
        val accountUrl = account._id
        if (accountUrl != null) {
            val dialog = AccountDialog.newInstance(account.platform, accountUrl)
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }
    }
}
