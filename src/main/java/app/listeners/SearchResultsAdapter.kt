/*
 * Builds a flat list of typed rows for a profile search screen from three source lists and renders
 * each row with a holder chosen by its type. Callers fill savedSearches, searchResults or
 * recommendations and set showTopResults, then call rebuildItems, which turns these into items and
 * refreshes the whole list. Binding reads only items, so changes to the source lists show only
 * after a rebuild. Header rows carry a String, profile rows carry a Profile or
 * FollowRecommendationProfile, and loading rows carry a bare object.
 */
package app.listeners

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.ItemActionListener
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.dravaro.network.data.profile.Profile
import com.dravaro.network.data.search.FollowRecommendationProfile
import com.dravaro.ui.profile.search.adapter.ProfileSearchResultData
import gg.veldafen.android.R

class SearchResultsAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val savedSearches: ArrayList<Profile> = ArrayList()
    @JvmField
    val searchResults: ArrayList<Profile> = ArrayList()
    @JvmField
    val recommendations: ArrayList<FollowRecommendationProfile> = ArrayList()
    /**
     * Rows as rendered, rebuilt from scratch by rebuildItems; an adapter position is an index into
     * this list.
     */
    val items: ArrayList<ProfileSearchResultData> = ArrayList()
    @JvmField
    var onProfileClick: ItemActionListener<Profile>? = null
    var onFollowClick: ItemActionListener<Profile>? = null
    /**
     * When true, rebuildItems shows only the top-results header and searchResults, leaving out
     * saved searches and recommendations.
     */
    var showTopResults = false
    /**
     * Receives the banner's view-all tap and the recommendation follow-button tap.
     */
    var viewAllListener: ViewAllListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ItemType2.FRESH_SEARCH_ITEM.value) {
            val view = inflater.inflate(R.layout.fresh_search_profile_list_item_view, parent, false)
            ProfileViewHolder(view)
        } else if (viewType == ItemType2.SAVED_SEARCH_ITEM.value) {
            // create a new view
            val view = inflater.inflate(R.layout.saved_search_profile_list_item_view, parent, false)
            SavedSearchProfileViewHolder(view)
        } else if (viewType == ItemType2.RECOMMENDED_PROFILE.value) {
            // create a new view
            val view = inflater.inflate(R.layout.item_recommended_profile, parent, false)
            RecommendedProfileViewHolder(view)
        } else if (viewType == ItemType2.ITEM_BANNER.value) {
            // create a new view
            val view = inflater.inflate(R.layout.item_viewall_banner, parent, false)
            BannerViewHolder(view)
        } else {
            // Only reached for a view type outside the four ItemType2 values; it yields a
            // ProfileViewHolder from a different layout than FRESH_SEARCH_ITEM.
            val view =
                inflater.inflate(R.layout.search_profile_for_tag_list_item, parent, false)
            ProfileViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders extending BaseProfileViewHolder fill themselves from the row data;
        // recommendation and banner rows are filled here instead.
        if (holder is BaseProfileViewHolder) {
            holder.bind(
                items[position].data,
                onProfileClick,
                onFollowClick
            )
        } else if (holder is RecommendedProfileViewHolder) {
            val data = items[position].data
            // Listeners are copied into locals at bind time, so the click lambdas below keep the
            // listeners that were set when the row was bound.
            val profileClick = onProfileClick
            val listener = viewAllListener
            val rootView = holder.rootView
            if (data is FollowRecommendationProfile) {
                rootView.findViewById<TextView>(R.id.user_name).text = data.name
                rootView.findViewById<TextView>(R.id.desc).text = data.subText
                Glide.with(rootView.context).load(data.thumbnailUrl).circleCrop().placeholder(
                    R.drawable.background_rounded_circle_filled_grey
                ).into(rootView.findViewById<ImageView>(R.id.user_image))
                // A recommended profile opens like a searched one.
                rootView.setOnClickListener {
                    // Converts the recommendation into a Profile so the same profile-click
                    // listener as the search rows can handle it.
                    profileClick?.onItemAction(holder.bindingAdapterPosition, Profile(data._id, data.profileId, data.username, data.name, data.thumbnailUrl))
                }
                val viewContext = rootView.context
                rootView.findViewById<TextView>(R.id.follow_btn).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.follow_btn).setOnClickListener {
                    // The follow tap passes the view's context, the recommendation and the holder
                    // to the listener.
                    listener?.onFollowClick(viewContext, data, holder)
                }
                // Real data replaces the placeholder image. The shimmer is stopped only if it is
                // running, so a row that was never a loader does no shimmer work.
                rootView.findViewById<ImageView>(R.id.shimmer_view_placeholder).visibility = View.GONE
                val shimmerLayout = rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
                // hide the loading shimmer once real data is shown
                if (shimmerLayout.isShimmerStarted) {
                    shimmerLayout.stopShimmer()
                    shimmerLayout.hideShimmer()
                    shimmerLayout.invalidate()
                }
            } else {
                // placeholder item while recommendations are loading
                rootView.findViewById<ImageView>(R.id.shimmer_view_placeholder).visibility = View.VISIBLE
                // Loading rows are the bare objects that rebuildItems adds when recommendations is
                // empty; the shimmer animates until a later bind brings real data.
                rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).startShimmer()
            }
        } else if (holder is BannerViewHolder) {
            // Banner rows always carry their header String; the cast throws if anything else is
            // stored under ITEM_BANNER.
            val data = items[position].data as String
            // View all appears only under the recent-searches header and only when more than three
            // saved searches exist, matching the three rows rebuildItems shows. For example, five
            // saved searches show three rows plus the link, while exactly three show no link. The
            // header is identified by comparing its text with the string resource.
            val shouldDisplayViewAll =
                data == context.getString(R.string.recent_searches) && savedSearches.size > 3
            val listener = viewAllListener
            val rootView = holder.rootView
            if (shouldDisplayViewAll) {
                rootView.findViewById<TextView>(R.id.view_all_tv).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.view_all_tv).setOnClickListener { listener?.onViewAllClick() }
            } else {
                rootView.findViewById<TextView>(R.id.view_all_tv).visibility = View.GONE
            }
            rootView.findViewById<TextView>(R.id.searchHeader).text = data
        }
    }

    /**
     * Rebuilds items in display order and refreshes everything at once with notifyDataSetChanged,
     * hence the suppressed lint warning; call it after changing any source list or showTopResults.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun rebuildItems() {
        items.clear()
        if (showTopResults) {
            items.add(
                ProfileSearchResultData(
                    ItemType2.ITEM_BANNER,
                    context.getString(R.string.top_results_text)
                )
            )
            for (p in searchResults) {
                items.add(ProfileSearchResultData(ItemType2.FRESH_SEARCH_ITEM, p))
            }
        } else {
            if (savedSearches.isNotEmpty()) {
                items.add(
                    ProfileSearchResultData(
                        ItemType2.ITEM_BANNER,
                        context.getString(R.string.recent_searches)
                    )
                )
                for ((index, profile) in savedSearches.withIndex()) {
                    // Only the first three saved searches get rows; for example, five saved
                    // searches add the header plus three rows.
                    if(index<3)
                    items.add(
                        ProfileSearchResultData(
                            ItemType2.SAVED_SEARCH_ITEM,
                            profile
                        )
                    )
                }
            }

            if (recommendations.isNotEmpty()) {
                items.add(
                    ProfileSearchResultData(
                        ItemType2.ITEM_BANNER,
                        context.getString(R.string.profiles_you_may_know)
                    )
                )
                for (p in recommendations) {
                    items.add(ProfileSearchResultData(ItemType2.RECOMMENDED_PROFILE, p))
                }
            } else {
                // With no recommendations yet, the header still shows, followed by seven
                // placeholder rows (0..6 is inclusive) that bind as shimmering loaders.
                items.add(
                    ProfileSearchResultData(
                        ItemType2.ITEM_BANNER,
                        context.getString(R.string.profiles_you_may_know)
                    )
                )
                for (i in 0..6) {
                    items.add(ProfileSearchResultData(ItemType2.RECOMMENDED_PROFILE, Any()))
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The enum value doubles as the RecyclerView view type that onCreateViewHolder compares
        // against.
        return items[position].itemType.value
    }

    /**
     * Values must stay distinct, because onCreateViewHolder tells row types apart by value alone.
     */
    enum class ItemType2(val value: Int) {
        FRESH_SEARCH_ITEM(0), SAVED_SEARCH_ITEM(
            1
        ),
        RECOMMENDED_PROFILE(2), ITEM_BANNER(3);
    }
}
