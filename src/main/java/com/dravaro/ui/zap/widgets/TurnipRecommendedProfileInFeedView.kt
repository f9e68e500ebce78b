/*
 * Shows recommended profiles as a horizontal list inside a feed. The init block inflates the
 * layout into this view and creates a single FeedRecommendationAdapter, and updateProfiles later
 * fills that same adapter with data and the view's feedPosition. The adapter is built while
 * feedPosition still holds 0, so a caller should set feedPosition before calling updateProfiles.
 */
package com.dravaro.ui.zap.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import app.zap.binding.RecommendedProfilesBaseBinding
import com.dravaro.network.data.zap.RecommendedProfileList
import com.dravaro.util.RoomRemoteConfigHelper
import app.feed.FeedRecommendationAdapter
import gg.veldafen.android.R
import zap.views.ZapViewDefaults

class TurnipRecommendedProfileInFeedView(context: Context, attributeSet: AttributeSet?) :
    ZapViewDefaults(
        context, attributeSet, R.attr.sb_message_user_style,
    ) {
    val TAG = ZapViewDefaults::class.java.toString()
    /**
     * The JVM name stops this property's getter from clashing with the getBinding override below,
     * which returns the general ViewDataBinding type.
     */
    @get:JvmName("recommendedProfilesBinding")
    var binding: RecommendedProfilesBaseBinding? = null
    val adapter: FeedRecommendationAdapter
    var feedPosition: Int = 0

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.turnip_recommended_profile_in_feed_view,
            this
            , true
        )

        // A null config value falls back to 6, and the Long is narrowed with toInt before it
        // reaches the adapter.
        val columns: Long = RoomRemoteConfigHelper.getLongValue("suggested_profiles_max_count") ?: 6
        adapter = FeedRecommendationAdapter(true, columns.toInt(), FeedRecommendationAdapter.LayoutStyle.GRID, feedPosition).also {
            binding?.rvRecommendedProfiles?.adapter = it
        }
    }


    fun updateProfiles(recommendedProfileList: RecommendedProfileList) {
        binding?.rvRecommendedProfiles?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.apply {
            // A null or empty profile list leaves the adapter unchanged, so the row keeps showing
            // whatever it had before.
            recommendedProfileList.profileList?.takeIf { it.isNotEmpty() }?.let { profiles ->
                this.profiles = profiles
                feedPosition = this@TurnipRecommendedProfileInFeedView.feedPosition
                notifyDataSetChanged()
            }
        }
    }


    override fun getLayout(): View? {
        return binding?.root
    }

    override fun getBinding(): ViewDataBinding? = binding

}
