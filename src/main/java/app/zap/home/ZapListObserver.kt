/*
 * Updates the home zap list screen from one of two LiveData sources, chosen by kind. Kind 0 turns
 * a list of new zaps into a banner of stacked, de-duplicated thumbnails, or hides the banner when
 * the list is null or empty. Any other kind puts a recommended-profile page into
 * follow-recommendation widget rows, but only once and only on the home feed.
 */
package app.zap.home

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.feed.FeedItemType
import app.zap3.FeedType
import com.example.tunrip_mqtt.data.NewZapInfo
import com.dravaro.network.data.zap.RecommendedProfileList
import com.dravaro.network.data.zap.RecommendedProfileListResponse
import com.dravaro.network.data.zap.WidgetType
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R
import feed.ZapItemTypes

class ZapListObserver(private val fragment: HomeAllZapListFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
        0 -> {
            val newZapsList = value as List<NewZapInfo>?
            if (!newZapsList.isNullOrEmpty()) {
                // Thumbnail URLs are collected in arrival order with duplicates and nulls dropped,
                // so zaps with URLs a, a, b give [a, b] and two images.
                val thumbnailUrls = ArrayList<String>()
                for (newZap in newZapsList) {
                    newZap.payload?.thumbnailUrl?.let {
                        if (!thumbnailUrls.contains(it)) {
                            thumbnailUrls.add(it)
                        }
                    }
                }
                val zapProfilesContainer =
                        fragment.findCachedViewById(R.id.zap_profiles) as RelativeLayout
                // Clearing first keeps repeated updates from piling old thumbnails onto new ones.
                zapProfilesContainer.removeAllViews()
                // Up to three thumbnails are stacked, each further one shifted by 16
                if (thumbnailUrls.size == 1) {
                    zapProfilesContainer.addView(fragment.createProfileImage(thumbnailUrls[0], 0f))
                } else if (thumbnailUrls.size == 2) {
                    zapProfilesContainer.addView(fragment.createProfileImage(thumbnailUrls[1], 16f))
                    zapProfilesContainer.addView(fragment.createProfileImage(thumbnailUrls[0], 0f))
                } else if (thumbnailUrls.size >= 2) {
                    zapProfilesContainer.addView(fragment.createProfileImage(thumbnailUrls[2], 32f))
                    zapProfilesContainer.addView(fragment.createProfileImage(thumbnailUrls[1], 16f))
                    zapProfilesContainer.addView(fragment.createProfileImage(thumbnailUrls[0], 0f))
                }
                (fragment.findCachedViewById(R.id.new_zaps_notification) as LinearLayout)
                        .visibility = View.VISIBLE
            } else {
                (fragment.findCachedViewById(R.id.new_zaps_notification) as LinearLayout)
                        .visibility = View.GONE
            }
        }
        else -> {
            val allZapsPage = value as RecommendedProfileListResponse
            fragment.zapListAdapter?.let { adapter ->
                val recommendedZaps = allZapsPage.profileList
                // Skips the update when any item already has the suggested-profile type, when the
                // adapter is empty, or when the page holds no profiles.
                if (adapter.items.lastOrNull { ZapItemTypes.typeOf(it) == FeedItemType.SUGGESTED_PROFILE.value } == null && adapter.items.size > 0 && recommendedZaps.isNotEmpty()) {
                    val feedType = FeedType.HOME.feedType
                    if (adapter.feedType == feedType) {
                        val recommendedProfileList = RecommendedProfileList()
                        recommendedProfileList.profileList = recommendedZaps
                        // One shared list object, with a time-based _id and the suggested-profile
                        // type, is assigned to every matching widget row, and each of those rows
                        // is fully rebound.
                        recommendedProfileList._id = System.currentTimeMillis().toString()
                        recommendedProfileList.type = FeedItemType.SUGGESTED_PROFILE.type
                        for ((index, zapRoot) in adapter.items.withIndex()) {
                            if (zapRoot.type == "widget" && zapRoot.widgetType == WidgetType.FOLLOW_RECOMMENDATION.type) {
                                adapter.items[index].metaData = recommendedProfileList
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
    }
}
}
