/*
 * Shows recommended profiles inside a TurnipRecommendedProfileInFeedView. Bind stores the row
 * position on the view and passes the item's metadata to the layout binding. showProfiles,
 * refreshProfiles and setListeners write directly to the view's adapter, and every one of those
 * writes is skipped while the view has no adapter.
 */
package feed

import androidx.databinding.ViewDataBinding
import app.feed.IndexedValueListener
import app.feed.ItemActionListener
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.RecommendedProfileList
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.ui.zap.widgets.TurnipRecommendedProfileInFeedView

class RecommendedProfilesHolder(private val binding: ViewDataBinding): RecommendedProfilesBaseHolder(binding) {

    private val profileView = binding.root as TurnipRecommendedProfileInFeedView

    override fun bind(data: FeedChainItem, position: Int) {

        profileView.apply {
            feedPosition = position
        }

        (data.metaData is RecommendedProfileList).also {
            when(it) {
                true -> binding.setVariable(8,  data.metaData as RecommendedProfileList )
                else -> binding.setVariable(8, RecommendedProfileList())
            }
        }
    }

    override fun release() {
    }

    /**
     * Replaces the adapter's profiles and redraws every row; refreshProfiles below does exactly
     * the same.
     */
    override fun showProfiles(recommendedProfileList: RecommendedProfileList) {
        profileView.adapter?.let {
            it.profiles = recommendedProfileList.profileList
            it.notifyDataSetChanged()
        }
    }

    override fun setListeners(
            profileCallback: IndexedValueListener<in Profile>?,
            followCallback: ItemActionListener<in Profile>?,
            unfollowCallback: ItemActionListener<in Profile>?,
            aggregateCallback: ItemActionListener<in Any>?
    ) {
        // Each callback is assigned as given, so passing null clears one that was set before.
        profileView.adapter?.profileCallback = profileCallback
        profileView.adapter?.followCallback = followCallback
        profileView.adapter?.unfollowCallback = unfollowCallback
        profileView.adapter?.aggregateCallback = aggregateCallback
    }

    override fun refreshProfiles(recommendedProfileList: RecommendedProfileList) {
        profileView.adapter?.let {
            it.profiles = recommendedProfileList.profileList
            it.notifyDataSetChanged()
        }
    }
}
