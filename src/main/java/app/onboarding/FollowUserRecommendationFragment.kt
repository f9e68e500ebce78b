/*
 * Shows the onboarding screen of recommended profiles, lets the user toggle which ones to follow,
 * and follows them all with one call-to-action tap. onCreateView inflates and binds the layout,
 * and onViewCreated wires the adapter, click listeners and LiveData observers before starting the
 * first recommendation fetch. Selection state lives in the view model's updatedUser, which the
 * follow listener changes and republishes. The show-more listener rebuilds the list from the view
 * model's recommendations. A succeeded contact-sync work triggers another fetch, and onResume and
 * onPause bracket a timed analytics event.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.analytics2.ZapAnalytics
import app.binding.ListScreenBinding
import app.ui.observers.LiveDataObserverDispatcher
import app.feed.ItemActionListener
import app.onboarding.FollowRecommendationViewModel.Companion.ITEM_LIMIT
import db.ViewFinder
import com.bumptech.glide.Glide
import com.dravaro.ui.BaseNavFragment
import follow.FollowUserAdapter
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.RecommendedProfileResponse
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.RecommendedUserBaseData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.UpdatedUserData
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.ShowMoreUserData

/**
 * Fragment whose binding and adapter exist only between onCreateView/onViewCreated and
 * onDestroyView, so code outside that window finds them null.
 */
class FollowUserRecommendationFragment : BaseNavFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Implemented by the parent fragment, if it chooses to; onAction is called right after the
     * final call-to-action tap.
     */
    interface Callback {
        fun onAction()
    }

    /**
     * Scoped to this fragment; the viewModel getter below returns this same instance, so both
     * names refer to one view model.
     */
    private val viewModelDelegate: FollowRecommendationViewModel by viewModels()

    private var adapter: FollowUserAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    var binding: ListScreenBinding? = null
    val followUserAdapter: FollowUserAdapter? get() = adapter
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and not attached; the returned root is what the fragment
        // machinery attaches.
        val view = inflater.inflate(
            R.layout.fragment_follow_user_recommendation,
            null,
            false
        )
        // bind every required child view; the id of the first missing one is reported
        var id = R.id.iv_recommendation_loading
        if ((ViewFinder.findChildViewById(R.id.iv_recommendation_loading, view) as ImageView?) != null) {
            id = R.id.loader
            val loader = ViewFinder.findChildViewById(R.id.loader, view) as ImageView?
            if (loader != null) {
                id = R.id.loading_background
                val loadingBackground = ViewFinder.findChildViewById(R.id.loading_background, view) as ImageView?
                if (loadingBackground != null) {
                    id = R.id.loading_dialogbox
                    val loadingDialogbox =
                        ViewFinder.findChildViewById(R.id.loading_dialogbox, view) as ConstraintLayout?
                    if (loadingDialogbox != null) {
                        id = R.id.recommendation_footer
                        val recommendationFooter =
                            ViewFinder.findChildViewById(R.id.recommendation_footer, view) as ConstraintLayout?
                        if (recommendationFooter != null) {
                            id = R.id.recommendation_footer_title
                            val footerTitle =
                                ViewFinder.findChildViewById(R.id.recommendation_footer_title, view) as AppCompatTextView?
                            if (footerTitle != null) {
                                id = R.id.recommendation_sub_title
                                val subTitle =
                                    ViewFinder.findChildViewById(R.id.recommendation_sub_title, view) as AppCompatTextView?
                                if (subTitle != null) {
                                    id = R.id.recommendation_title
                                    val title =
                                        ViewFinder.findChildViewById(R.id.recommendation_title, view) as AppCompatTextView?
                                    if (title != null) {
                                        id = R.id.recommended_profiles_list
                                        val profilesList =
                                            ViewFinder.findChildViewById(R.id.recommended_profiles_list, view) as RecyclerView?
                                        if (profilesList != null) {
                                            id = R.id.start_zapping_button
                                            val startZappingButton =
                                                ViewFinder.findChildViewById(R.id.start_zapping_button, view) as AppCompatTextView?
                                            if (startZappingButton != null) {
                                                id = R.id.tv_recommendation_loading
                                                if ((ViewFinder.findChildViewById(R.id.tv_recommendation_loading, view) as TextView?) != null) {
                                                    // The layout root must be a ConstraintLayout, or
                                                    // this cast throws ClassCastException.
                                                    val root = view as ConstraintLayout
                                                    binding = ListScreenBinding(
                                                        root,
                                                        loader,
                                                        loadingBackground,
                                                        loadingDialogbox,
                                                        recommendationFooter,
                                                        footerTitle,
                                                        subTitle,
                                                        title,
                                                        profilesList,
                                                        startZappingButton,
                                                    )
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that lookup's id, so a missing
        // loader reports R.id.loader.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init screen
        binding?.topBar?.visibility = View.VISIBLE
        binding?.coverImage?.visibility = View.VISIBLE
        binding?.content?.visibility = View.INVISIBLE

        binding?.secondaryText?.visibility = View.GONE
        // binding!! throws if onCreateView did not set the binding.
        Glide.with(requireContext())
            .load(R.drawable.loader)
            .into(binding!!.backIcon)

        // A new adapter is made for each view, so its listeners are attached again here.
        adapter = FollowUserAdapter()
        binding?.recyclerView?.adapter = adapter
        adapter?.recommendedUsers = showMoreUserClickListener
        adapter?.followUsers = followUserClickListener

        // final cta click
        binding?.actionText?.setOnClickListener {
            // The follow request is only launched here and not awaited, so onAction runs before
            // the request completes.
            viewModel.followSelectedUsersFromRecommendation(requireContext())
            // Parents that do not implement Callback are not notified.
            val callback: Callback? = parentFragment as? Callback
            callback?.onAction()
        }

        // contactSyncObserver reacts to every update of the work tagged for contact sync.
        WorkManager.getInstance(requireContext())
            .getWorkInfosByTagLiveData("contact_sync_for_recommendation")
            .observe(viewLifecycleOwner, contactSyncObserver)

        // init reco data
        viewModel.recommendations.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 25))

        // update selected tag
        val updatedItemObserver = Observer<UpdatedUserData?> {
            // Only the last adapter position is refreshed after a selection change; with 6 items,
            // notifyItemChanged(5) runs, and nothing runs on an empty list.
            if (adapter != null && it != null && adapter?.items?.isNotEmpty() == true) {
                adapter?.notifyItemChanged(adapter?.items?.size!! - 1)
            }
        }
        viewModel.updatedUser.observe(viewLifecycleOwner, updatedItemObserver)

        viewModel.followStatus.observe(viewLifecycleOwner) {
        }

        // init call
        val context = requireContext()
        // The context is taken before launching, so the coroutine does not call requireContext
        // after the fragment may have detached.
        viewModel.scope.launch { FollowRecommendationFetchCoroutine(viewModel, context)() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Nulling these lets the listeners detect a destroyed view; showMoreUserClickListener returns
     * early when adapter is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null
    }


    /**
     * Wall-clock millis of the last onResume; null until the first resume, so onPause reports
     * nothing before it.
     */
    private var _lastSeenId: Long? = null

    val viewModel: FollowRecommendationViewModel
        get() = viewModelDelegate

    override fun onPause() {
        super.onPause()
        val lastSeenId = _lastSeenId
        if (lastSeenId != null) {
            // Counts FollowUserData items currently marked selected; if adapter is null the count
            // is null and toString sends the text null.
            val selectedCount = adapter?.items
                ?.filterIsInstance<FollowUserData>()
                ?.filter { it.isSelected }
                ?.size

            // The resume timestamp is passed along with the event.
            ZapAnalytics(requireContext())
                .trackEventWithProperties(
                    "view_onboarding_follow_profiles_page",
                    lastSeenId,
                    listOf(
                        Pair("count_followed_profiles", selectedCount.toString())
                    )
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume, so each pause reports the span since the latest resume.
        _lastSeenId = System.currentTimeMillis()

        ZapAnalytics(requireContext())
            .trackPageView("onboarding_follow_profiles_page")
    }

    /**
     * Toggles a profile's selection, keeping item.isSelected and updatedUser.allSelectedUsers in
     * step; if updatedUser holds null, only the item's flag changes.
     */
    private val followUserClickListener =
        object : ItemActionListener<FollowUserData> {
            override fun onItemAction(index: Int, item: FollowUserData) {
                if (item.isSelected) {
                    val updatedData = viewModelDelegate.updatedUser.value
                    // Changes the adapter's own item object, so the row shows the new state on its
                    // next bind.
                    item.isSelected = false
                    updatedData?.selectedUser = item
                    val selectedIndex =
                        updatedData?.allSelectedUsers?.indexOfLast { it.profileId == item.profileId }
                    // indexOfLast gives -1 when no entry shares the profileId, and then nothing is
                    // removed.
                    if (selectedIndex != null && selectedIndex != -1 && updatedData != null) updatedData.allSelectedUsers.removeAt(
                        selectedIndex
                    )
                    // setValue delivers to observers at once and must run on the main thread.
                    if (updatedData != null) viewModel.updatedUser.value = updatedData
                } else {
                    val updatedData = viewModelDelegate.updatedUser.value
                    // Removes the first entry equal to the item before adding it, so repeated taps
                    // do not leave duplicates.
                    updatedData?.allSelectedUsers?.remove(item)
                    item.isSelected = true
                    updatedData?.selectedUser = item
                    updatedData?.allSelectedUsers?.add(item)
                    // postValue delivers on the main thread later, unlike the synchronous setValue
                    // in the deselect branch.
                    if (updatedData != null) viewModelDelegate.updatedUser.postValue(updatedData)
                }
            }

        }

    /**
     * Expands the list by rebuilding every recommended profile as FollowUserData and appending
     * those past ITEM_LIMIT.
     */
    private val showMoreUserClickListener =
        object : ItemActionListener<RecommendedUserBaseData> {
            override fun onItemAction(index: Int, item: RecommendedUserBaseData) {
                val parsedResponse = adapter ?: return

                var allItems = run {
                    buildList {
                        // When recommendations is not a Success, allItems is empty and no profiles
                        // are appended.
                        if (viewModel.recommendations.value is Success) {
                            val response =
                                (viewModel.recommendations.value as Success<RecommendedProfileResponse>)
                            response.data.profiles.forEachIndexed { index, profileResponse ->
                                add(
                                    FollowUserData(
                                        profileResponse.userId,
                                        profileResponse.profileId,
                                        profileResponse.username,
                                        profileResponse.name,
                                        profileResponse.thumbnailUrl,
                                        profileResponse.subText,
                                        profileResponse.stickerUrl,
                                        index < ITEM_LIMIT
                                    )
                                )
                            }
                        }
                    }
                }

                // The adapter must hold more than ITEM_LIMIT items, or this throws
                // IndexOutOfBoundsException. If ITEM_LIMIT were 5 with 12 profiles, position 5 is
                // removed and profiles 5 through 11, seven items, are appended.
                parsedResponse.items.removeAt(ITEM_LIMIT)
                allItems.forEachIndexed { index, profileResponse ->
                    if (index >= ITEM_LIMIT) {
                        parsedResponse.items.add(profileResponse)
                    }
                }
                // Items changed at several positions, so the whole list is redrawn.
                parsedResponse.viewState = FollowUserAdapter.ListState.EXPANDED
                parsedResponse.notifyDataSetChanged()
            }
        }

    // Once the contacts are uploaded, the recommendations made from them are fetched again.
    private val contactSyncObserver = Observer<List<WorkInfo>> { works ->
        if (works.any { it.state == WorkInfo.State.SUCCEEDED }) {
            // LiveData also redelivers its latest value when observation starts, so any emission
            // holding a succeeded work launches another fetch.
            val context = requireContext()
            viewModel.scope.launch { FollowRecommendationFetchCoroutine(viewModel, context)() }
        }
    }
}
