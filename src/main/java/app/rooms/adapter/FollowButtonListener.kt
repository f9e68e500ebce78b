/*
 * Handles clicks for two unrelated buttons, chosen by kind: kind 0 opens an announcement on a
 * RoomsListFragment, and any other kind toggles the follow state of a recommended profile. The
 * four constructor slots are untyped and are cast in onClick according to kind. The caller must
 * pass objects of the matching types, or the click throws a ClassCastException. In the follow
 * path, the analytics event is sent first. Then the profile's myFollowState is changed, the
 * optional StateListener is notified, and the holder's follow button text and colour are updated
 * to match the new state.
 */
package app.rooms.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.analytics2.ZapAnalytics
import app.listeners.RecommendedProfileViewHolder
import app.listeners.StateListener
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.search.FollowRecommendationProfile
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.android.R

class FollowButtonListener(
    private val source: Any?, private val param0: Any?, private val param1: Any?, private val param2: Any?, private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = source as RoomsListFragment
                val id = param0 as String
                // The name and thumbnail may be null, but the id is cast as non-null.
                val name = param1 as String?
                val thumbnailUrl = param2 as String?
                fragment.showAnnouncement(id, name, thumbnailUrl)
            }
            else -> {
                val mContext = source as Context
                val stateListener = param1 as StateListener?
                val holder = param2 as RecommendedProfileViewHolder
                val inputSearchResult = param0 as FollowRecommendationProfile
                // This runs before the state changes, so the event carries the old state plus
                // whether this click is a follow (true) or an unfollow (false).
                ZapAnalytics.trackFollowSimple(
                    ZapAnalytics(mContext),
                    "search_page",
                    "",
                    "",
                    inputSearchResult.name,
                    inputSearchResult._id,
                    "",
                    inputSearchResult.myFollowState,
                    inputSearchResult.myFollowState == FollowState.NOT_FOLLOWING.state
                )
                if (inputSearchResult.myFollowState == FollowState.NOT_FOLLOWING.state) {
                    stateListener?.let {
                        it.notifyChanged(inputSearchResult.profileId, true)
                    }
                    // A private profile moves to REQUESTED with grey text instead of FOLLOWING,
                    // although the listener has already been told true above.
                    if (inputSearchResult.`private`) {
                        inputSearchResult.myFollowState = FollowState.REQUESTED.state
                        holder.rootView.findViewById<TextView>(R.id.follow_btn).text =
                            mContext.getText(R.string.requested)
                        holder.rootView.findViewById<TextView>(R.id.follow_btn)
                            .setTextColor(mContext.resources.getColor(R.color.turnipGreyMedium))
                    } else {
                        inputSearchResult.myFollowState = FollowState.FOLLOWING.state
                        holder.rootView.findViewById<TextView>(R.id.follow_btn).text =
                            mContext.getText(R.string.following)
                        holder.rootView.findViewById<TextView>(R.id.follow_btn)
                            .setTextColor(mContext.resources.getColor(R.color.turnipWhite))
                    }
                } else {
                    // Any state other than NOT_FOLLOWING, REQUESTED included, counts as an
                    // unfollow and resets to NOT_FOLLOWING.
                    inputSearchResult.myFollowState = FollowState.NOT_FOLLOWING.state
                    stateListener?.let {
                        it.notifyChanged(inputSearchResult.profileId, false)
                    }
                    holder.rootView.findViewById<TextView>(R.id.follow_btn).text =
                        mContext.getText(R.string.follow)
                    holder.rootView.findViewById<TextView>(R.id.follow_btn)
                        .setTextColor(mContext.resources.getColor(R.color.turnipWhite))
                }
            }
        }
    }
}
