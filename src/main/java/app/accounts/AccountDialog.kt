/*
 * Builds a confirm dialog from the platform and account id that newInstance stores in its
 * arguments. OK passes the id to the shared view model's removeStreamingAccount, and cancel only
 * dismisses. The arguments Bundle is kept when the fragment is recreated.
 */
package app.accounts

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import gg.veldafen.streamer.StreamerSharedViewModel

/** Asks before a linked streaming account is removed from the profile; yes removes it on the server. */
class AccountDialog : DialogFragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so removal goes through the
     * instance that the activity's other fragments share.
     */
    private val sharedViewModel: StreamerSharedViewModel by activityViewModels()
    val viewModelLazy: Lazy<StreamerSharedViewModel> get() = lazyOf(sharedViewModel)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments read as empty strings, so the message becomes "Remove this  account?"
        // and removal gets an empty id.
        val platform = arguments?.getString("platform") ?: ""
        val accountId = arguments?.getString("account_id") ?: ""
        return AlertDialog.Builder(requireContext())
            .setMessage("Remove this $platform account?")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                sharedViewModel.removeStreamingAccount(requireActivity(), accountId)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        /**
         * A null platform is stored as is and reads back as "" in onCreateDialog.
         */
        fun newInstance(platform: String?, accountId: String) = AccountDialog().apply {
            arguments = bundleOf("platform" to platform, "account_id" to accountId)
        }
    }
}
