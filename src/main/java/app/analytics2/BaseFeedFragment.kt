/*
 * Turns feed item actions into navigation, creator-flow launches, share sheets and click
 * analytics. ctaCallback is the entry point: it reads an item's CTA details, routes them either to
 * openCreateZap or to handleDeepLink, and records the click through trackCtaClick. handleDeepLink
 * runs a prefix-based when and then an exact-match when on the same string, so one link can
 * trigger an action from each block unless a prefix branch returns early. briraRioParentId is
 * written by the CTA and deep-link handlers, while the asset and overlay fields are read when the
 * creator flow launches. onStart starts data loading guarded by a view-model flag, and
 * onViewCreated wires view-model results to observers tied to the view lifecycle.
 */
package app.analytics2

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.analytics3.AnalyticsApiImpl
import app.adapters.CallbackAdapter
import app.creator.launch.CreatorLauncher
import app.creator.overlay.ObserverDispatcher
import app.creator.overlay.ResultDispatcher
import app.feed.ZapActionListener
import app.registry.HomeNavHost
import app.registry.ServiceRegistry
import app.rooms.adapter.RoomSharedViewModel
import app.share.ShareLinkSheet
import app.ui.observers.LiveDataObserverDispatcher
import app.zap.home.ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment
import app.zap.home.HomeZapSharedViewModel
import app.zap3.FeedType
import app.zap4.ZapReactionItem
import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.data.OverlayCategory
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.zap.BannerCard
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData
import com.dravaro.ui.BaseNavFragment
import com.dravaro.ui.zap.data.AppDeepLinks
import com.dravaro.util.RoomRemoteConfigHelper
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity

/**
 * Open so feed screens can extend it; reloadFeedOnReaction and clearViewCache are the members they
 * can override.
 */
open class BaseFeedFragment() : BaseNavFragment() {
    /**
     * Views keyed by an integer page key; clearViewCache empties it and onDestroyView calls that,
     * so cached views are dropped when the fragment's view is destroyed.
     */
    val pageCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Scoped to the host activity, so every fragment on that activity shares the same
     * followInFlight flag and result streams.
     */
    val viewModel: HomeZapSharedViewModel by activityViewModels()
    /**
     * ownerProducer ties this instance to the activity rather than the fragment, so it outlives
     * the fragment's view.
     */
    private val roomViewModel: RoomSharedViewModel by viewModels(ownerProducer = { requireActivity() })
    var isLoading: Boolean = false
    var isRefreshing: Boolean = false
    /**
     * Sent to the creator launcher by openCreateZap; a null asset list is sent as an empty list,
     * while overlayCategories is passed as it stands.
     */
    var selectedAssets: List<CustomZapAsset>? = null
    var pendingAssets: List<CustomZapAsset>? = null
    var overlayCategories: List<OverlayCategory>? = null
    /**
     * Set from CTA details on share taps and from a parentId query parameter in create-zap links;
     * it keeps the last value written.
     */
    var briraRioParentId: String? = null

    /**
     * Builds one property set per CTA click and sends it to up to two sinks. zap_id, CTA details
     * and analytics fields are added only when the item has them.
     */
    private fun trackCtaClick(zapDetails: ZapDetails, pageType: String) {
        val analyticsManager = ZapAnalytics(requireContext())
        zapDetails._id?.let {
            analyticsManager.putProperty("zap_id", it)
        }
        analyticsManager.putProperty(
            "page_type",
            pageType
        )
        zapDetails.ctaDetails?.let { ctaDetails ->
            analyticsManager.addCtaDetails(ctaDetails)
        }
        zapDetails.analytics?.let { analytics ->
            analyticsManager.addAnalytics(analytics)
        }
        val context = analyticsManager.context
        if (context != null) {
            // device_id is added only inside this branch, so without a context neither it nor the
            // click_cta tracking call is sent.
            val deviceId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            analyticsManager.putProperty("device_id", deviceId)
            AnalyticsApiImpl.trackWithProperties(context, "click_cta", analyticsManager.properties)
        }
        // Checked separately from the context branch, so the Mixpanel event can go out even when
        // the first event was skipped.
        if (analyticsManager.isZapsFeatureEnabled()) {
            AnalyticsApiImpl.trackMixpanel("click_cta", analyticsManager.propertiesJson)
        }
    }

    /**
     * Holds the wall-clock time in milliseconds of the last openCreateZap call that passed its
     * isAdded check; null until then.
     */
    var lastLaunchTime: Long? = null
    /**
     * Created in a property initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires; results go to
     * CallbackAdapter.
     */
    val createZapLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    , CallbackAdapter(this))

    /**
     * Listener whose callbacks resolve a feed item's action to navigation or the creator flow; the
     * share and delete paths also record a CTA click.
     */
    protected val ctaCallback = object : ZapActionListener {
        override fun onShareZap(zapDetails: ZapDetails, pageType: String) {
            val ctaData = zapDetails.ctaDetails


            // When the item has no CTA details nothing happens, and no click is tracked either.
            if (ctaData != null) {
                // Stored before routing, so the parent id is already set whichever path follows.
                briraRioParentId = ctaData.briraRioParentId
                val deeplink = ctaData.deepLink

                // A missing or empty deep link opens the creator prefilled with the item's user
                // and the CTA's restrictions. Any other link goes to handleDeepLink without item
                // context, so its share-sheet branch cannot match.
                if (deeplink.isNullOrEmpty()) {
                    openCreateZap(
                        // Pass the CTA local parameters to the open function
                        userName = zapDetails.userUsername,
                        userProfilePic = zapDetails.userProfilePic,
                        coverTypes = ctaData.allowedBriraRioCoverTypes,
                        subType = ctaData.subType,
                        sourceZapId = ctaData.sourceZapId,
                        allowedModules = ctaData.allowedModules
                    )
                } else {
                    handleDeepLink(deeplink, null, null)
                }

                // Track analytics
                trackCtaClick(zapDetails, pageType)
            }
        }

        // A non-empty CTA deep link takes priority, and the plain link prefixes are checked only
        // when it is absent. The click is tracked in both paths, even when no prefix matches.
        override fun onDeleteZap(zapDetails: ZapDetails, pageType: String) {
            // If we have a deep link in CTA details, handle it
            if (!zapDetails.ctaDetails?.deepLink.isNullOrEmpty()) {
                // The non-empty check above backs both !! operators. The item and page type are
                // passed so the share-sheet branch of handleDeepLink can match.
                handleDeepLink(zapDetails.ctaDetails!!.deepLink!!, zapDetails, pageType)
            } else {
                val link = zapDetails.ctaDetails?.link
                if (link?.startsWith("exampleapp://profile/") == true) {
                    val uuid =
                        link.split("/")

                    findNavController().navigate(R.id.clubDetailsFragment, bundleOf(
                        "clubId" to uuid.last(),
                        "referrerPageType" to pageType,
                        "referrerZapId" to zapDetails._id
                    ))

                } else if (link?.startsWith("exampleapp://zaps/") == true) {
                    val zapIdURL =
                        link.split("/")
                    findNavController().navigate(ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment(zapIdURL.last()))
                } else if (link?.startsWith("exampleapp://notifications") == true) {
                    (requireActivity() as HomeNavHost).setCurrentPage(2)
                } else if (link?.startsWith("exampleapp://search") == true) {
                    findNavController().navigate(
                        R.id.profileSearchFragment,
                        null
                    )
                }
            }
            // Track click
            trackCtaClick(zapDetails, pageType)
        }

        // Records a widget click, with lastWatchedPosition as its position and the widget's own
        // position, count and name as string properties. It then routes the banner link with no
        // item context.
        override fun onBannerClicked(
            bannerCard: BannerCard,
            feedType: String,
            lastWatchedPosition: Int,
            widgetPostion: Int,
            totalWidgetZaps: Int,
            widgetName: String
        ) {
            // Track analytics with widget context
            val analyticsManager = ZapAnalytics(requireContext())
            analyticsManager.putProperty("widget_position", widgetPostion.toString())
            analyticsManager.putProperty("total_widget_cards", totalWidgetZaps.toString())
            analyticsManager.putProperty("widget_name", widgetName)
            analyticsManager.clickWidget(
                widgetType = "banner",
                position = lastWatchedPosition,
                pageType = feedType,
                showAll = false
            )

            // Called with default arguments, so only branches keyed on the link string itself can
            // fire.
            handleDeepLink(
                bannerCard.deepLink
            )
        }

    }

    /**
     * Starts the creator flow through the CreatorLauncher found in ServiceRegistry. If none is
     * registered, the ?. call skips the launch, but lastLaunchTime is still updated.
     */
    fun openCreateZap(
        userName: String?,
        userProfilePic: String?,
        coverTypes: Array<String>? = null,
        subType: String? = null,
        sourceZapId: String? = null,
        allowedModules: Array<String>? = null,
        parentId: String? = null
    ) {
        // Returns before requireActivity is reached, since that call throws when the fragment is
        // not attached.
        if (!isAdded) return

        lastLaunchTime = System.currentTimeMillis()
        val creatorLauncher = ServiceRegistry.getService(CreatorLauncher::class.java)
        // The start page comes from remote config and falls back to 'covers' when the helper
        // returns null.
        creatorLauncher?.launch(
            launcher = createZapLauncher,

            selectedAssets = selectedAssets ?: emptyList(),
            pendingAssets = pendingAssets ?: emptyList(),
            context = requireActivity(),
            userName = userName,
            userProfilePic = userProfilePic,
            coverTypes = coverTypes,
            subType = subType,
            sourceZapId = sourceZapId,
            allowedModules = allowedModules,
            overlayCategories = overlayCategories,
            defaultPageForZapCreationFlow = RoomRemoteConfigHelper.getStringValue("default_page_for_zap_creation_flow")
                ?: "covers",
            briraRioId = parentId
        )
    }

    /**
     * Runs on every onStart. The activity-scoped followInFlight flag is set only after the three
     * loads are issued, so later starts return at once while it stays true. With an absent or
     * empty token nothing loads and the flag stays false, so a later start tries again.
     */
    fun fetchInitialData() {
        if (viewModel.followInFlight) return
        val token = Prefs.getString("access_token", "")

        /**
         * Conditions to fetch data
         * 1. User is logged in (has a valid token)
         * 2. User viewmodel doesn't have it
         */
        if (token.isNotEmpty()) {
            viewModel.loadCustomStickers()
            viewModel.loadCustomOverlays()
            viewModel.loadCustomReactions()
            viewModel.followInFlight = true
        }
    }


    /**
     * Sends the link to HomeActivity as the 'action' extra of a new Intent, with no intent flags
     * added here.
     */
    fun openHomeAction(uri: String) {
        val intent = Intent(requireContext(), HomeActivity::class.java)
        intent.putExtra("action", uri)
        startActivity(intent)
    }

    /**
     * Runs two when blocks in order. The first matches mostly by prefix and stops at its first
     * true branch; the zap, profile, room and search branches return, so the second block never
     * sees those links. The second block compares exact strings, so a link matched by a branch
     * that does not return, such as create-zap or tag feed, can still trigger an exact-match
     * action.
     */
    fun handleDeepLink(
        deeplink: String,
        zapDetails : ZapDetails? = null,
        feedType: String? = null
    )
    {
        when {
            // The exact base path is tested before the prefix branch, so a bare create link opens
            // the creator with no parent id.
            deeplink == AppDeepLinks.OPEN_CREATE_ZAP.basePath -> {
                openCreateZap(null, null)
            }
            deeplink.startsWith(AppDeepLinks.OPEN_CREATE_ZAP.basePath) -> {
                // Takes the text after the last "?", or the whole link when there is none. For
                // "…?parentId=abc&x=1" this is "parentId=abc&x=1", briraRioParentId becomes "abc",
                // and this full text is what openCreateZap receives as parentId.
                val parentId = deeplink.split("?").last()
                // Only a query whose first parameter is parentId is scanned; for
                // '…?x=1&parentId=abc' briraRioParentId stays unchanged.
                if (parentId.startsWith("parentId")) {
                    val idValues = parentId.split("&")
                    for (value in idValues) {
                        val pointer = value.split("=")
                        if (pointer.first().toString() == "parentId") {
                            briraRioParentId = pointer.last().toString()
                        }
                    }
                }
                openCreateZap(null, null, parentId = parentId)
            }
            // Tests the item's own CTA link rather than the deeplink argument, so it fires only
            // when an item is supplied, as from onDeleteZap, and only after both create-zap
            // branches fail.
            zapDetails?.ctaDetails?.deepLink?.startsWith(AppDeepLinks.OPEN_SHARED_ZAP_BOTTOMSHEET.basePath) == true -> {
                val shareLinkData =
                    ShareLinkBottomSheetData(
                        zapDetails.shareHeader,
                        zapDetails.shareSubHeader,
                        zapDetails.shareText,
                        zapDetails.shareUrl,
                        zapDetails.baseGradientColor,
                        zapDetails.dominantDarkColor,
                        BaseZapDetails.ZapShareType.getZapShareTypeValue(zapDetails.category)
                    )
                // Takes at most the first two top reactions and skips any without a URL; if the
                // first has no URL, only the second is kept.
                val topReactionsList: ArrayList<String> = arrayListOf()
                zapDetails.reactions?.topReactions?.forEachIndexed { index, topZapReaction ->
                    if (index < 2) {
                        topZapReaction.reactionUrl?.let { topReactionsList.add(it) }
                    }
                }

                val zapMetadata = SharedZapMetaData(
                    zapDetails.userUsername,
                    zapDetails.userProfilePic,
                    zapDetails.subText,
                    zapDetails.briraRioCount,
                    topReactionsList
                )
                val shareZapFileUrl = zapDetails.fileUrl
                // Unknown or null feed types map to HOME, so FEED_TYPE always holds one of the
                // listed values.
                val feedType = when (feedType) {
                    FeedType.EXPLORE.feedType -> FeedType.EXPLORE
                    FeedType.HOME.feedType -> FeedType.HOME
                    FeedType.PROFILE.feedType -> FeedType.PROFILE
                    FeedType.ZAP_DETAILS.feedType -> FeedType.ZAP_DETAILS
                    FeedType.NOTIFICATIONS.feedType -> FeedType.NOTIFICATIONS
                    FeedType.FEED_PAGE.feedType -> FeedType.FEED_PAGE
                    else -> FeedType.HOME
                }

                val zapId = zapDetails._id

                val args = bundleOf("SHARED_ZAP_IMAGE_URL" to shareZapFileUrl)

                args.putString("FEED_TYPE", feedType.feedType)
                args.putString("ZAP_ID", zapId)
                args.putParcelable("share_link_bottomsheet_data", shareLinkData)
                args.putParcelable("SHARED_ZAP_META_DATA", zapMetadata)
                // Shown in the child fragment manager under this fragment's own tag, so the sheet
                // belongs to this fragment.
                val fragment = ShareLinkSheet()
                fragment.setArguments(args)
                    fragment.show(this.childFragmentManager, tag)


            }

            // The following links are fully handled here and skip the exact-match handling below
            deeplink.startsWith(AppDeepLinks.OPEN_ZAP.basePath) -> {
                // The last '/'-separated segment is used as the zap id.
                val uuid = deeplink.split("/")
                findNavController().navigate(ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment(uuid.last()))
                return
            }

            // Edit-profile links are excluded so they reach the exact-match edit branch below.
            // With no item here, the referrer fields are the literal string 'null'.
            deeplink.startsWith(AppDeepLinks.OPEN_PROFILE.basePath) && deeplink != AppDeepLinks.OPEN_EDIT_PROFILE_SCREEN.basePath -> {
                val uuid = deeplink.split("/")
                findNavController().navigate(R.id.clubDetailsFragment, bundleOf(
                    "clubId" to uuid.last(),
                    "referrerPageType" to "null",
                    "referrerZapId" to "null"
                ))
                return
            }

            // Room links end here without navigation and never reach the exact-match block.
            deeplink.startsWith(AppDeepLinks.OPEN_ROOM.basePath) -> {
                return
            }

            deeplink.startsWith(AppDeepLinks.OPEN_SEARCH.basePath) -> {
                val components = deeplink.split("=")
                if (components.isEmpty()) {
                    findNavController().navigate(R.id.profileSearchFragment, null)
                } else {
                    findNavController().navigate(R.id.profileSearchFragment, null)
                }
                return
            }

            deeplink.startsWith(AppDeepLinks.OPEN_TAG_FEED.basePath) -> {
                // Parse the tag name from the deep link
                val tagName = deeplink.split("/").last()
                                findNavController().navigate(R.id.collegePageFragment, bundleOf(
                    "feedTagId" to tagName
                ))
            }

            deeplink.startsWith(AppDeepLinks.OPEN_SHARED_ZAP_DETAILS.basePath) -> {
                val zapId = deeplink.split("/").last()
                // Navigate to the HomeAllBriraRioListFragment
                                findNavController().navigate(R.id.homeAllBriraRioListFragment, bundleOf(
                    "zapId" to zapId
                ))
            }
        }


        // Compares whole strings only, so a link with extra path or query text matches nothing
        // here.
        when (deeplink) {
            AppDeepLinks.OPEN_IN_APP.basePath -> {
                openHomeAction(deeplink)
            }

            AppDeepLinks.OPEN_FOLLOWING.basePath -> {

            }

            AppDeepLinks.OPEN_FOLLOWERS_LIST.basePath -> {

            }

            AppDeepLinks.OPEN_EDIT_PROFILE_SCREEN.basePath -> {
                findNavController().navigate(R.id.clubSettingsFragment, null)
            }


            // In-app, explore and friends links are passed to HomeActivity rather than navigated
            // within this fragment.
            AppDeepLinks.OPEN_EXPLORE_FEED.basePath -> {
                openHomeAction(deeplink)
            }

            AppDeepLinks.OPEN_FOLLOW_RECOMMENDATIONS.basePath -> {
                findNavController().navigate(R.id.allRecommendedProfileFragment, bundleOf(
                    "widget_feed_rank" to "0"
                ))
            }

            AppDeepLinks.OPEN_FRIENDS_FEED.basePath -> {
                openHomeAction(deeplink)
            }

            AppDeepLinks.OPEN_INVITE_PAGE.basePath -> {
                findNavController().navigate(R.id.inviteContactsFragment, null)
            }

            AppDeepLinks.OPEN_REQUEST_PAGE.basePath -> {
                findNavController().navigate(R.id.followRequestFragment, null)
            }
        }
    }



    /**
     * Does nothing by default; it is open so a subclass can refresh its feed after reactions
     * change.
     */
    open fun reloadFeedOnReaction(reactions: List<ZapReactionItem>) {}

    override fun clearViewCache() {
        pageCache.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        for (result in grantResults) {
        }
    }

    /**
     * Loading runs in onStart rather than onViewCreated, so returning to the screen retries it if
     * the token was missing before.
     */
    override fun onStart() {
        super.onStart()
        fetchInitialData()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed when the view is destroyed
     * and added afresh for each new view without piling up.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.assetsResult.observe(
            viewLifecycleOwner,
            ResultDispatcher(this, 20)
        )

        viewModel.assetsUpdateResult.observe(
            viewLifecycleOwner,
            LiveDataObserverDispatcher(this, 19)
        )

        viewModel.customReactionsResult.observe(
            viewLifecycleOwner,
            ObserverDispatcher(this, 17)
        )
    }

    /**
     * Clears pageCache after the superclass teardown, which drops the references to views from the
     * destroyed view.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    companion object {
        const val NO_FLAGS: Int = 0
    }
}
