/*
 * Defines what a feed holder that shows recommended profiles must provide beyond bind and release.
 * It accepts a profile list to show, four optional callbacks, and a list to refresh with.
 */
package feed

import androidx.databinding.ViewDataBinding
import app.feed.IndexedValueListener
import app.feed.ItemActionListener
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.RecommendedProfileList

abstract class RecommendedProfilesBaseHolder(viewDataBinding: ViewDataBinding): BaseFeedHolder(viewDataBinding)  {
    abstract fun showProfiles(recommendedProfileList: RecommendedProfileList)
    /**
     * The callbacks are in-projected, so listeners declared for a supertype of Profile are
     * accepted. Each callback may be null.
     */
    abstract fun setListeners(
            profileCallback: IndexedValueListener<in Profile>?,
            followCallback: ItemActionListener<in Profile>?,
            unfollowCallback: ItemActionListener<in Profile>?,
            aggregateCallback: ItemActionListener<in Any>?
    )
    abstract fun refreshProfiles(recommendedProfileList: RecommendedProfileList)
}
