package homezap

import app.zapreactions.ZapReactionAdapter
import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment

class HomeReactionClickListener(
    private val fragment: HomeAllBriraRioListFragment
) : ZapReactionAdapter.ReactionListener {
    override fun onReactionClick(userZapReaction: UsersZapReaction, reactionZapId: String?) {
        // The user removes their reaction on this zap; a null zap id does nothing.
        reactionZapId?.let { fragment.viewModel.deleteZapReaction(it) }
    }

    override fun onProfileClick(profileId: String) {
        HomeAllBriraRioListFragment.openClubDetails(fragment, profileId)
    }
}
