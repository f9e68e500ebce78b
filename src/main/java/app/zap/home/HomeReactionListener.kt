/*
 * Reaction listener tied to one fragment and zap. A reaction click deletes the given reaction id
 * through the fragment's view model, doing nothing for a null id. A profile click opens that
 * profile with this zap id, or an empty string when the zap id is null.
 */
package app.zap.home

import app.zapreactions.ZapReactionAdapter
import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.zap.home.HomeAllZapListFragment

class HomeReactionListener(val fragment: HomeAllZapListFragment, val zapId: String?) : ZapReactionAdapter.ReactionListener {
    override fun onReactionClick(userReactionValue: UsersZapReaction, reactionId: String?) {
        reactionId?.let { fragment.viewModel.deleteZapReaction(it) }
    }

    override fun onProfileClick(profileId: String) {
        HomeAllZapListFragment.openProfile(fragment, profileId, zapId ?: "")
    }
}
