package app.ui.handlers

import app.zapreactions.ZapReactionAdapter
import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.zap.college.CollegePageFragment

class CollegeZapActionListener(
    private val fragment: CollegePageFragment,
    private val tagId: String?
) : ZapReactionAdapter.ReactionListener {
    override fun onReactionClick(usersZapReaction: UsersZapReaction, zapId: String?) {
        // The user removes their reaction on this zap; a null zapId does nothing.
        zapId?.let { fragment.viewModel.deleteZapReaction(it) }
    }

    override fun onProfileClick(profileId: String) {
        // A null tagId is passed on as an empty string.
        fragment.navigateToClubDetails(profileId, tagId.orEmpty())
    }
}
