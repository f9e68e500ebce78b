package app.listeners

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.search.FollowRecommendationProfile

/** What the people-search list asks of its screen besides opening a profile. */
interface ViewAllListener {
    fun onFollowClick(context: Context, profile: FollowRecommendationProfile, holder: RecyclerView.ViewHolder)

    fun onViewAllClick()
}
