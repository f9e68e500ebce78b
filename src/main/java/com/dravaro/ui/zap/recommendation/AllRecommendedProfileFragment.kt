/*
 * Shows the full list of recommended profiles in a vertical RecyclerView and turns row actions
 * into view-model calls, analytics events and navigation. onViewCreated builds a
 * FeedRecommendationAdapter, gives it the three listeners below, and fills it from
 * viewModel.recommendedProfiles, where each new value replaces the adapter's whole list. Tapping a
 * profile logs a follow event and asks the view model to follow it. A remove action drops the row
 * from the adapter and tells the view model, and the third action opens the club details screen.
 * onResume stores a start time in lastSeenId and logs a page view, and onPause reports that time
 * with the widget feed rank.
 */
package com.dravaro.ui.zap.recommendation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.ZapAnalytics
import app.analytics2.BaseFeedFragment
import app.feed.FeedRecommendationAdapter
import app.feed.IndexedValueListener
import app.feed.ItemActionListener
import app.profile.AllRecommendedProfileFragmentArgs
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.zap.Profile
import gg.veldafen.android.R

class AllRecommendedProfileFragment : BaseFeedFragment() {
    private val args by navArgs<AllRecommendedProfileFragmentArgs>()

    /**
     * Created in onViewCreated, and the listeners reach it through ?., so a callback before then
     * leaves the list alone.
     */
    var adapter: FeedRecommendationAdapter? = null
    private val profileClickListener = object : IndexedValueListener<Profile> {
        override fun onValueChanged(id: Int, index: Int, data: Profile) {
            // isFollow is true when the user does not yet follow the profile, so a tap on an
            // unfollowed profile is logged as a follow; the referrer fields are sent empty.
            ZapAnalytics.trackFollowSimple(
                ZapAnalytics(context),
                page_type = "follow_recommendations_page",
                referrer_page_type = "",
                referrer_zap_id = "",
                viewing_profile_name = data.name,
                viewing_profile_id = data.profileId,
                viewing_profile_follow_state = data.profileFollowState,
                my_profile_follow_state = data.myFollowState,
                isFollow = data.myFollowState == FollowState.NOT_FOLLOWING.state
            )
            viewModel.followRecommendedProfile(
                data = data,
                profileId = data.profileId,
                context = requireContext()
            )
        }
    }
    private val profileRemoveListener = object : ItemActionListener<Profile> {
        override fun onItemAction(id: Int, data: Profile) {
            viewModel.removeRecommendedProfile(
                data = data,
                profileId = data.profileId,
                context = requireContext()
            )
            adapter?.run {
                // The index is read before the list is replaced, because data is not in the new
                // list; with profiles [A, B, C] and data B, index is 1, profiles becomes [A, C]
                // and row 1 is animated out.
                val index = profiles.indexOf(data)
                profiles = profiles - data
                notifyItemRemoved(index)
            }

        }
    }
    private val clubNavigationListener = object : ItemActionListener<Profile> {
        override fun onItemAction(id: Int, data: Profile) {
            val clubId = data.profileId
            findNavController().navigate(
                R.id.clubDetailsFragment, bundleOf(
                    "clubId" to clubId,
                    "referrerPageType" to referrerPageType,
                    "referrerZapId" to ""
                )
            )
        }
    }
    /**
     * clubNavigationListener reads this only when a row is tapped, after the fragment is built, so
     * it is already set even though it is declared below that listener.
     */
    private val referrerPageType: String = "follow_recommendations_page"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_recommended_profile, container, false)
    }

    override fun onPause() {
        super.onPause()
        // lastSeenId holds the time set in onResume and is sent as the event's value; the let
        // skips the event while it is null.
        lastSeenId?.let { seenAtStart ->
            ZapAnalytics(requireContext()).trackEventWithProperties(
                "view_follow_recommendations_page",
                seenAtStart,
                listOf("widget_feed_rank" to args.widgetFeedRank)
            )
        }
    }


    override fun onResume() {
        super.onResume()
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(pageType = referrerPageType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = getContext()
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val rank = args.widgetFeedRank
        adapter = FeedRecommendationAdapter(
            false,
            0,
            FeedRecommendationAdapter.LayoutStyle.LIST,
            rank.toInt()
        ).apply {
            profileCallback = profileClickListener
            followCallback = profileRemoveListener
            unfollowCallback = clubNavigationListener
        }
        requireView()
            .findViewById<RecyclerView>(R.id.rvAllRecommendation)
            .layoutManager = linearLayoutManager
        requireView()
            .findViewById<RecyclerView>(R.id.rvAllRecommendation)
            .adapter = adapter
        // A null payload or a null profileList becomes an empty list, which clears the old rows.
        viewModel.recommendedProfiles.observe(viewLifecycleOwner) { onClubLoaded(it?.profileList ?: emptyList()) }
        viewModel.followResult.observe(viewLifecycleOwner) { onFollowStateUpdated(it) }
        requireView()
            .findViewById<ImageView>(R.id.back)
            .setOnClickListener {
                findNavController().navigateUp()
            }

    }

    private fun onFollowStateUpdated(profileToggleResult: Any?) {}

    private fun onClubLoaded(clubProfiles: List<Profile>) {
        // The whole list is swapped without a diff, so notifyDataSetChanged redraws every row.
        adapter?.apply {
            profiles = clubProfiles
            notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
