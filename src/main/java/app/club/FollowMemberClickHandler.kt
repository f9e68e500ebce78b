/*
 * Handles member row taps from FollowMembersAdapter by navigating, through the members fragment's
 * nav controller, to the club details screen.
 */
package app.club

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.dravaro.network.data.clubdetail.FollowMember
import com.dravaro.ui.club.setting.ClubMembersFragment
import gg.veldafen.android.R

class FollowMemberClickHandler(private val fragment: ClubMembersFragment) :
    FollowMembersAdapter.MemberClickListener {
    override fun onMemberClick(user: FollowMember) {
        val navController = NavHostFragment.findNavController(fragment)
        // The member's _id goes in as clubId, with a fixed referrer page type and an empty
        // referrer id.
        navController.navigate(
            R.id.clubDetailsFragment,
            bundleOf(
                Pair("clubId", user._id),
                Pair("referrerPageType", "club_member_page"),
                Pair("referrerZapId", "")
            )
        )
    }
}
