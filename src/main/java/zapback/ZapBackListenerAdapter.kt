/*
 * Forwards clicks from a reaction list to the hosting fragment. A reaction click reloads that
 * zap's zap-backs through the fragment's view model, and a profile click opens club details.
 */
package zapback

import app.zapreactions.ZapReactionAdapter
import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment

class ZapBackListenerAdapter(private val fragment: AllBriraRioListFragment) :
    ZapReactionAdapter.ReactionListener {
    override fun onReactionClick(usersZapReaction: UsersZapReaction, zapId: String?) {
        // A null zapId is ignored, so no request starts.
        zapId?.let {
            fragment.zapBackViewModel.loadAllZapBacksForZap(it)
        }
    }

    override fun onProfileClick(profileId: String) {
        fragment.openClubDetails(profileId)
    }
}
