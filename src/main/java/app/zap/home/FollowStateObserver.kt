/*
 * Reacts to one of two LiveData updates for the home zap list, chosen by kind. Kind 0 takes a
 * follow result and logs one analytics follow event per matching recommended profile. Any other
 * kind takes a fresh recommended-profile page, writes it into every follow-recommendation widget
 * row and then rebinds those rows.
 */
package app.zap.home

import androidx.lifecycle.Observer
import app.analytics2.ZapAnalytics
import app.feed.FeedAction
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.RecommendedProfileList
import com.dravaro.network.data.zap.RecommendedProfileListResponse
import com.dravaro.network.data.zap.WidgetType
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent

class FollowStateObserver(
    private val fragment: HomeAllZapListFragment,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
        0 -> {
            // A result that is not Success, null event content or null response data stops the
            // chain here, and nothing is tracked.
            val homeZapResult = value as StatefulResult<*>?
            (homeZapResult as? Success<*>)
                ?.let { (it.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileResponse? }
                ?.let { followProfileResult ->
                followProfileResult.data?.let { data ->
                    fragment.zapListAdapter?.let { zapListAdapter ->
                        val indices = data.followedProfileIds
                        val profiles = ArrayList<Profile>()
                        // Only the last adapter item holding a RecommendedProfileList is searched,
                        // and ids with no matching profile are skipped: ids [p2, p9] against a
                        // list holding only p2 yield one event.
                        zapListAdapter.items.lastOrNull { it.metaData is RecommendedProfileList }?.let {
                            (it.metaData as? RecommendedProfileList)?.let { recommendedProfileList ->
                                indices.forEach { index ->
                                    recommendedProfileList.profileList.firstOrNull { profile -> profile.profileId == index }?.let {
                                        profiles.add(it)
                                    }
                                }
                            }
                        }
                        profiles.forEach {
                            // The follow flag passed is true when the response state is
                            // "following" or "requested", and false for any other state.
                            ZapAnalytics(fragment.context).trackFollowEvent(fragment.feedType().feedType,
                                "", "",
                                it.name, it.profileId, it.profileFollowState,
                                it.myFollowState, data.state == "following"
                                        || data.state == "requested",
                                data.analytics)
                        }
                    }
                }
            }
        }
        else -> {
            val allZapsPage = value as RecommendedProfileListResponse
            fragment.zapListAdapter?.let { adapter ->
                val recommendedZaps = allZapsPage.profileList
                adapter.items.forEachIndexed { index, zapRoot ->
                    if (zapRoot.widgetType == WidgetType.FOLLOW_RECOMMENDATION.type) {
                        // Each matching row gets its own new list object; notifyItemChanged with
                        // the RECOMMENDED_PROFILE_FOLLOW_STATE payload lets the adapter rebind
                        // only that part of the row.
                        val recommendedProfileList = RecommendedProfileList()
                        recommendedProfileList.profileList = recommendedZaps
                        zapRoot.metaData = recommendedProfileList
                        adapter.notifyItemChanged(index, FeedAction.RECOMMENDED_PROFILE_FOLLOW_STATE)
                    }
                }
            }
        }
    }
}
}
