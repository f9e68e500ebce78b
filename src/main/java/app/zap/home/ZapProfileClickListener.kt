package app.zap.home

import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import app.zapreactions.ZapReactionAdapter

class ZapProfileClickListener(private val fragment: HomeAllBriraRioListFragment) :
    ZapReactionAdapter.ReactionListener {

    override fun onReactionClick(
        reaction: UsersZapReaction,
        viewing: String?
    ) {
        // The user removes their reaction on the zap with this id; a null id does nothing.
        viewing?.let { id -> fragment.viewModel.deleteZapReaction(id) }
    }

    override fun onProfileClick(profileId: String) {
        // The profile id is used to open club details.
        HomeAllBriraRioListFragment.openClubDetails(fragment, profileId)
    }
}
