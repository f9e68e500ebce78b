package app.zap.home

import android.view.View
import androidx.navigation.fragment.findNavController
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R

class ZapInviteClickListener(private val fragment: HomeAllZapListFragment, private val kind: Int) :
        View.OnClickListener {
    /**
     * Kind 0 opens invite contacts. Any other kind hands off through a manager built from the
     * fragment's context.
     */
    override fun onClick(view: View) {
        when (kind) {
        0 -> {
            fragment.findNavController()
                    .navigate(R.id.action_homeAllZapListFragment_to_inviteContactsFragment, null)
        }
        else -> {
            // requireContext throws if the fragment is not attached.
            val manager = m2.l_2.d(fragment.requireContext())
            (manager.d as x2.b_2).a(v2.b_2(manager))
        }
    }
}
}
