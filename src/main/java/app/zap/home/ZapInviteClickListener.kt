/*
 * Handles invite-related taps on the zap list, picking the action by the kind given at
 * construction.
 */
package app.zap.home

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.work.WorkManager
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R

class ZapInviteClickListener(private val fragment: HomeAllZapListFragment, private val kind: Int) :
        View.OnClickListener {
    /**
     * Kind 0 opens invite contacts. Any other kind prunes finished work from WorkManager.
     */
    override fun onClick(view: View) {
        when (kind) {
        0 -> {
            fragment.findNavController()
                    .navigate(R.id.action_homeAllZapListFragment_to_inviteContactsFragment, null)
        }
        else -> {
            // requireContext throws if the fragment is no longer attached, so this must run while
            // the fragment is attached.
            WorkManager.getInstance(fragment.requireContext()).pruneWork()
        }
    }
}
}
