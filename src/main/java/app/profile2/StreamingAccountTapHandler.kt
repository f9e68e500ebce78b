/*
 * Callback for tapping a streaming account: if _id is set, it shows an AccountDialog built from
 * the platform and that id on the activity's support fragment manager. Otherwise nothing happens.
 */
package app.profile2

import androidx.fragment.app.FragmentActivity
import app.accounts.AccountDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount

class StreamingAccountTapHandler(private val activity: FragmentActivity) :
    Function1<StreamingAccount, Unit> {
    override fun invoke(account: StreamingAccount) {
        val accountUrl = account._id
        if (accountUrl != null) {
            val dialog = AccountDialog.newInstance(account.platform, accountUrl)
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }
    }
}
