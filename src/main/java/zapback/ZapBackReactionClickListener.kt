package zapback

import app.zapreactions.ZapReactionAdapter
import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment

class ZapBackReactionClickListener(
    private val fragment: AllBriraRioListFragment
) : ZapReactionAdapter.ReactionListener {
    override fun onReactionClick(userZapReaction: UsersZapReaction, reactionZapId: String?) {
        // The user removes their reaction on this zap; a null zap id does nothing.
        reactionZapId?.let { fragment.viewModel.deleteZapReaction(it) }
    }

    override fun onProfileClick(profileId: String) {
        fragment.openClubDetails(profileId)
    }
}
