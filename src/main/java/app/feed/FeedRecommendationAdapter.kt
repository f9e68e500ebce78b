/*
 * Feeds a RecyclerView with recommended profiles, shown as grid cards or list rows depending on
 * uiStyle. When aggregated is set and there are more profiles than aggregateThreshold, the first
 * aggregateThreshold profiles are shown one by one and the rest are folded into a single summary
 * card. getItemViewType picks a ViewType for each position, onCreateViewHolder maps that type to a
 * holder and layout, and onBindViewHolder hands each holder the profile at its position. The
 * callback fields are read when a holder is created, so holders made before a callback is assigned
 * keep the earlier value. Taps leave the adapter through those callbacks with the bound position
 * and profile.
 */
package app.feed

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rooms.adapter.BaseItemViewHolder
import com.bumptech.glide.Glide
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.zap.Profile
import gg.veldafen.android.R

/**
 * aggregateThreshold is the number of profiles shown singly before the summary card; columns is
 * passed into every individual holder as its position field.
 */
class FeedRecommendationAdapter(
    val aggregated: Boolean, val aggregateThreshold: Int,
    val uiStyle: LayoutStyle, var columns: Int
) :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives a code with the position and profile: 0 for a tap on the whole card or row, 2 for
     * the remove icon on a grid card.
     */
    var profileCallback: IndexedValueListener<in Profile>? = null
    var followCallback: ItemActionListener<in Profile>? = null
    var unfollowCallback: ItemActionListener<in Profile>? = null
    /**
     * Only the summary card uses this; it reports that card's position and the profile bound to
     * it.
     */
    var aggregateCallback: ItemActionListener<in Any>? = null

    /**
     * Assigning a new list here makes no notify call; item count and bindings change only when the
     * RecyclerView next asks for them.
     */
    var profiles: List<Profile> = emptyList()

    // Reads through to whatever list profiles holds at the time of access.
    private val liveProfiles: List<Profile> = object : AbstractList<Profile>() {
        override val size: Int get() = profiles.size
        override fun get(index: Int): Profile = profiles[index]
    }

    /**
     * Grid card for one profile, with a follow button and a remove icon.
     */
    class ProfileCardHolder(
        val view: View,
        val context: Context,
        val profileCallback: IndexedValueListener<in Profile>?,
        val followCallback: ItemActionListener<in Profile>?,
        val unfollowCallback: ItemActionListener<in Profile>?,
        @JvmField val position: Int,
    ): BaseItemViewHolder(view) {
        // What app.rooms.adapter.MultiClickListener (type 1) reports a tap with.
        val anchorView get() = position
        /**
         * Every listener is set again on each bind because a recycled view keeps the listeners of
         * the profile it showed before; callbacks report the bind parameter position, which
         * shadows the field of the same name.
         */
        override fun bind(position: Int, item: Any?) {
            val profile = item as Profile

            view.findViewById<TextView>(R.id.userName).text = profile.name
            view.findViewById<TextView>(R.id.userUniversity).text = profile.institute.shortForm

            // Loads the thumbnail center-cropped, with 96-pixel rounded corners.
            Glide.with(context)
                .load(profile.thumbnailUrl)
                .transform(CenterCrop(), RoundedCorners(96))
                .into(view.findViewById(R.id.userImage))

            // The follow state is read when the button is tapped: FOLLOWING goes to
            // unfollowCallback, and any other state, REQUESTED included, goes to followCallback.
            view.findViewById<TextView>(R.id.ctaButton).setOnClickListener {
                if (profile.myFollowState == FollowState.FOLLOWING.state) {
                    unfollowCallback?.onItemAction(position, item)
                } else {
                    followCallback?.onItemAction(position, item)
                }
            }
            view.findViewById<ImageView>(R.id.removeRecommendation).setOnClickListener {
                profileCallback?.onValueChanged(2, position, profile)
            }
            view.setOnClickListener { profileCallback?.onValueChanged(0, position, profile) }

            // isSelected is true only for NOT_FOLLOWING; a state matching none of the three shows
            // "Follow" but leaves isSelected as the recycled view had it.
            view.findViewById<TextView>(R.id.ctaButton).text =
                if (profile.myFollowState == FollowState.FOLLOWING.state) {
                    view.findViewById<TextView>(R.id.ctaButton).isSelected = false
                    "Following"
                } else if (profile.myFollowState == FollowState.NOT_FOLLOWING.state) {
                    view.findViewById<TextView>(R.id.ctaButton).isSelected = true
                    "Follow"
                } else {
                    if (profile.myFollowState == FollowState.REQUESTED.state) {
                        view.findViewById<TextView>(R.id.ctaButton).isSelected = false
                        "Requested"
                    } else "Follow"
                }
        }
    }

    /**
     * List-row variant of the profile holder, with 72-pixel rounded thumbnails and no remove icon.
     */
    class ProfileListHolder(
        val view: View,
        val context: Context,
        val profileCallback: IndexedValueListener<in Profile>?,
        // accepted for parity with the grid holder but not kept
        followCallback: ItemActionListener<in Profile>?,
        val unfollowCallback: ItemActionListener<in Profile>?,
        @JvmField val position: Int,
    ): BaseItemViewHolder(view) {
        // What app.rooms.adapter.ItemClickListener (TYPE_PROFILE_CALLBACK) reports a tap to.
        val callback get() = profileCallback
        val value get() = position
        override fun bind(position: Int, item: Any?) {
            val profile = item as Profile

            view.findViewById<TextView>(R.id.tvUserName).text = profile.name
            view.findViewById<TextView>(R.id.tvUserUniversity).text = profile.institute.shortForm
            Glide.with(context)
                .load(profile.thumbnailUrl)
                .transform(CenterCrop(), RoundedCorners(72))
                .into(view.findViewById(R.id.display_pic))

            // Unlike the grid card, this button reports through unfollowCallback in every follow
            // state.
            view.findViewById<TextView>(R.id.ctaButton).setOnClickListener {
                unfollowCallback?.onItemAction(position, item)
            }
            view.setOnClickListener {
                profileCallback?.onValueChanged(0, position, profile)
            }

            // Uses the same text and selection mapping as the grid card.
            view.findViewById<TextView>(R.id.ctaButton).text =
                if (profile.myFollowState == FollowState.FOLLOWING.state) {
                    view.findViewById<TextView>(R.id.ctaButton).isSelected = false
                    "Following"
                } else if (profile.myFollowState == FollowState.NOT_FOLLOWING.state) {
                    view.findViewById<TextView>(R.id.ctaButton).isSelected = true
                    "Follow"
                } else {
                    if (profile.myFollowState == FollowState.REQUESTED.state) {
                        view.findViewById<TextView>(R.id.ctaButton).isSelected = false
                        "Requested"
                    } else "Follow"
                }
        }
    }

    /**
     * profileList is read at bind time; the adapter passes a view that follows its current
     * profiles.
     */
    class AggregatedProfilesHolder(
        val view: View,
        val context: Context,
        val callback: ItemActionListener<in Any>?,
        val profileList: List<Profile>,
        val threshold: Int,
    ): BaseItemViewHolder(view) {
        /**
         * Example: with threshold 3 and 5 profiles, the thumbnails of profiles 3 and 4 are
         * collected and fill userImage1 and userImage2.
         */
        override fun bind(position: Int, item: Any?) {
            view.findViewById<TextView>(R.id.userName).text = "See others you may know"
            // thumbnails of the profiles folded into this card
            val urls = arrayListOf<String?>()
            // profileList is read here at bind time, so this loop also sees profiles past the item
            // count.
            profileList.forEachIndexed { index, p ->
                if (index >= threshold) urls.add(p.thumbnailUrl)
            }
            // Only the first three collected URLs have an image view; any others are skipped.
            urls.forEachIndexed { index, url ->
                val imageView = when (index) {
                    0 -> R.id.userImage1
                    1 -> R.id.userImage2
                    2 -> R.id.userImage3
                    else -> null
                }
                imageView?.let {
                    Glide.with(context)
                        .load(url)
                        .transform(CenterCrop(), RoundedCorners(96))
                        .into(view.findViewById(it))
                }
            }
            // For this card the bound item is the profile at aggregateThreshold, so that is what
            // the callback receives.
            view.setOnClickListener { callback?.onItemAction(position, item) }
            // The safe calls skip these steps when the layout has no ctaButton.
            view.findViewById<TextView>(R.id.ctaButton)?.text = "See All"
            view.findViewById<TextView>(R.id.ctaButton)?.isSelected = true
        }
    }

    /**
     * Example: aggregated, threshold 3 and 5 profiles gives 4 items, the last being the summary;
     * with 3 or fewer profiles each profile gets its own item.
     */
    override fun getItemCount(): Int {
        return if (aggregated && profiles.size > aggregateThreshold) (aggregateThreshold + 1)
        else profiles.size
    }

    /**
     * Aggregated types apply only when aggregated is set; in grid style position 0 always gets the
     * first-card type, even when a threshold of 0 would make that slot the summary.
     */
    override fun getItemViewType(position: Int): Int {
        return  if (aggregated && position >= aggregateThreshold) {
            if (uiStyle == LayoutStyle.GRID) {
                if (position == 0) ViewType.INDIVIDUAL_GRID_FIRST_CARD.value else ViewType.AGGREGATED_GRID.value
            }
            else ViewType.AGGREGATED_LIST.value
        } else {
            if (uiStyle == LayoutStyle.GRID) {
                if (position == 0) ViewType.INDIVIDUAL_GRID_FIRST_CARD.value else ViewType.INDIVIDUAL_GRID.value
            }
            else ViewType.INDIVIDUAL_LIST.value
        }
    }

    /**
     * Binds profiles[position] for every type; the summary slot's index exists because that slot
     * appears only when profiles.size exceeds the threshold.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseItemViewHolder).bind(position, profiles[position])
    }

    /**
     * Each branch inflates the layout for its type and passes the callbacks as they are at this
     * moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.INDIVIDUAL_GRID_FIRST_CARD.value) {
            ProfileCardHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.grid_style_recommended_first_profile_in_feed_list_item,
                    parent, false
                ),
                parent.context,
                profileCallback,
                followCallback,
                unfollowCallback,
                columns,
            )
        } else if (viewType == ViewType.INDIVIDUAL_GRID.value) {
            ProfileCardHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.grid_style_recommended_profile_in_feed_list_item,
                    parent, false
                ),
                parent.context,
                profileCallback,
                followCallback,
                unfollowCallback,
                columns,
            )
        } else if (viewType == ViewType.INDIVIDUAL_LIST.value) {
            ProfileListHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_style_recommended_profile_in_feed_list_item, parent, false
                ),
                parent.context,
                profileCallback,
                followCallback,
                unfollowCallback,
                columns,
            )
        } else if (viewType == ViewType.AGGREGATED_GRID.value || viewType == ViewType.AGGREGATED_LIST.value) {
            // Both aggregated types share the grid aggregated layout and get liveProfiles, so the
            // card sees later assignments to profiles.
            AggregatedProfilesHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.grid_style_aggregated_profile_in_feed_list_item, parent, false
                ),
                parent.context, aggregateCallback, liveProfiles, aggregateThreshold
            )
        } else {
            // Any type not matched above falls back to an ordinary grid card.
            ProfileCardHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.grid_style_recommended_profile_in_feed_list_item, parent, false
                ),
                parent.context,
                profileCallback,
                followCallback,
                unfollowCallback,
                columns,
            )
        }
    }

    enum class LayoutStyle(val value: String) {
        GRID("grid"),
        LIST("list")
    }

    /**
     * getItemViewType returns these ints and onCreateViewHolder compares against them, so each
     * must stay distinct.
     */
    enum class ViewType(val value: Int) {
        INDIVIDUAL_GRID(0),
        AGGREGATED_GRID(1),
        AGGREGATED_LIST(3),
        INDIVIDUAL_LIST(4),
        INDIVIDUAL_GRID_FIRST_CARD(5)
    }

}
