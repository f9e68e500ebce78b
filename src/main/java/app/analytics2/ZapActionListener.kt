/*
 * Routes reaction events to the fragment. A click that carries a details key deletes that
 * reaction. A profile click opens the club, passing fallbackText or an empty string.
 */
package app.analytics2

import app.zapreactions.ZapReactionAdapter
import com.dravaro.network.data.zap.UsersZapReaction

 class ZapActionListener(
     private val fragment: ProfileZapsFragment,
     private val fallbackText: String?
 ) : ZapReactionAdapter.ReactionListener {
    override fun onReactionClick(usersZapReaction: UsersZapReaction, detailsKey: String?) {
        if (detailsKey != null) {
            fragment.viewModel.deleteZapReaction(detailsKey)
        }
    }

    override fun onProfileClick(profileId: String) {
        fragment.openClubFromZap(profileId, fallbackText ?: "")
    }
}
