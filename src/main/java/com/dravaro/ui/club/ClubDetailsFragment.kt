/*
 * Shows a club's profile screen: header, follow or edit button, share and notification controls, a
 * YouTube-linking prompt, a create-room menu, and a pager of tabs chosen from preference flags.
 * Club data comes from an activity-scoped ClubDetailsViewModel whose LiveData is observed in
 * onViewCreated. Each update is stored in clubDetails, and the follow, create and linking views
 * are redrawn from that field. Room joins go through RoomRxBus: if another channel is already
 * joined, a switch sheet is shown first; otherwise the screen navigates straight to room details.
 * onResume records a start time, and onPause reads it to send a profile-view analytics event.
 */
package com.dravaro.ui.club

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import app.analytics3.AnalyticsApiImpl
import app.club.nav.ClubDetailsFragmentArgs
import app.club.nav.ActionClubDetailsToRoomDetails
import app.club.nav.ClubDetailsObserver
import app.ui.observers.LiveDataObserverDispatcher
import app.club.nav.ClubFabClickListener
import app.club.nav.ClubHeaderClickListener
import app.club.nav.ClubPanelClickListener
import app.club.nav.ClubDetailsViewModel
import app.club.nav.ClubRoomsListFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.BaseNavFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import app.club.nav.RoomSelectedListener
import app.zap3.FeedType
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.MyClubInfo
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount
import app.feed.UserInterestAdapter
import app.registry.HomeNavHost
import app.tabs.TabController
import app.zap.home.HomeZapSharedViewModel
import kotlinx.android.synthetic.main.fragment_club_details.*
import app.room.details.RoomFragmentPagerAdapter
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import app.rooms.adapter.RoomSelected
import app.rooms.adapter.RoomSharedViewModel
import app.bottomsheet.RoomSwitchSheet
import session.SessionManager
import app.share.ShareLinkSheet
import app.zap.ZapType
import app.analytics2.ZapAnalytics
import app.analytics2.ProfileZapsFragment
import ui.createroom.CreateNewRoomDialogFragment

class ClubDetailsFragment : BaseNavFragment(), CreateNewRoomDialogFragment.RoomSelectionListener {

    /**
     * Null until the first load arrives. refreshClub clears it again, and toggleFollow changes its
     * follow state in place before the server call returns.
     */
    var clubDetails: ClubDetails? = null
    /**
     * When true, the next refreshClub delays its fetch by 500 ms and clears this flag, so only one
     * refresh is delayed.
     */
    var needsRefresh = false
    var rooms: MutableList<Room>? = null
    /**
     * When set, replaces navArgs.clubId in every fetch and follow call made through clubId.
     */
    var clubIdOverride: String? = null
    /**
     * Set by the link button. onStart then shows the progress bar and re-fetches, and
     * checkYoutubeLinking shows the success notice.
     */
    var isLinkingYoutube = false
    /**
     * Set by showFloatingNotification. Nothing in this class clears it, so the linking success
     * notice shows at most once per fragment instance.
     */
    private var linkingSuccessShown = false
    /** Set when a club delete is launched; the delete result leaves the screen only then. */
    var isPendingRefresh = false
    /** Start time of the profile view, logged in onPause. */
    private var clubIdOverrideTime: Long? = null

    val navArgs: ClubDetailsFragmentArgs by navArgs()
    fun getArgs(): ClubDetailsFragmentArgs = navArgs
    /**
     * Scoped to the activity, so the same instance and its LiveData outlive this fragment's view
     * and are shared with other fragments of that activity.
     */
    val viewModel: ClubDetailsViewModel by viewModels({ requireActivity() })
    val profileViewModel get() = viewModel
    val roomSharedViewModel: RoomSharedViewModel by viewModels({ requireActivity() })
    val shareViewModel = activityViewModels<HomeZapSharedViewModel>()
    val clubRepository = UserInterestAdapter(arrayListOf())
    /**
     * Pager pages in display order. It is rebuilt on every onViewCreated, and a page's position in
     * the pager is its index here.
     */
    val tabFragments: ArrayList<Fragment> = arrayListOf()
    /**
     * Title views kept in the same order as the pager positions, so highlightTab can match them by
     * index.
     */
    private val tabTitles: ArrayList<TextView> = arrayListOf()
    /**
     * Creates the process-wide SessionManager on first use if none exists, then always returns
     * that shared instance.
     */
    val sessionManager: SessionManager = run {
        if (SessionManager.instance == null) {
            SessionManager.instance = SessionManager()
        }
        SessionManager.instance!!
    }
    /**
     * Read once when the fragment is constructed, so it does not change while the fragment lives.
     */
    val myClubs: List<MyClubInfo> = AuthPrefsUtil.getMyClubs()

    /**
     * Stores the new details, then redraws the follow/edit button and the YouTube prompt from
     * them. A null value is stored as well.
     */
    val observer = Observer<ClubDetails?> { details ->
        clubDetails = details
        updateFollowButtons()
        checkYoutubeLinking()
    }

    /**
     * Drives loading_view_2: onClear shows it, and the other three callbacks hide it. onInit also
     * starts a fetch of the club details.
     */
    val bannerListener = object : TurnipBannerView.BannerCallback {
        override fun onInit() {
            loading_view_2.visibility = View.GONE
            viewModel.getClubDetails(clubId)
        }

        override fun onFailure() {
            loading_view_2.visibility = View.GONE
        }

        override fun onComplete() {
            loading_view_2.visibility = View.GONE
        }

        override fun onClear() {
            loading_view_2.visibility = View.VISIBLE
        }

    }

    /**
     * The override wins whenever it is non-null; otherwise the navigation argument is used.
     */
    val clubId: String
        get() = clubIdOverride ?: navArgs.clubId

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_club_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both ViewModels and their observers are bound to viewLifecycleOwner, so updates stop
        // when the view is destroyed and are registered again when it is recreated.
        viewModel.clubDetailsLiveData.observe(viewLifecycleOwner, ClubDetailsObserver(this, 0))
        roomSharedViewModel.roomPusherEvents.observe(viewLifecycleOwner, ClubDetailsObserver(this, 1))
        viewModel.joinResultLiveData.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 5))
        roomSharedViewModel.followProfileState.observe(viewLifecycleOwner, Observer {
            updateFollowButtons()
        })
        greduation_info_tv.setOnClickListener {
            openCollegePage()
        }

        greduation_info_iv.setOnClickListener {
            openCollegePage()
        }

        addInterestContainer.setOnClickListener(ClubPanelClickListener(this, 2))
        back_icon.setOnClickListener {
            findNavController().popBackStack()
        }
        // Toggles the create menu. If the overlay is showing, the menu collapses; otherwise the
        // overlay, grey background, close icon and options appear and the label hides. collapseFab
        // undoes exactly these changes.
        addNewRoomToClub.setOnClickListener {
            if (fab_overlay.isVisible) {
                collapseFab()
            } else {
                fab_overlay.visibility = View.VISIBLE
                addNewRoomToClub.setBackgroundResource(R.drawable.background_floating_action_button_grey)
                ivAddNewRoom.setImageResource(R.drawable.ic_fab_close)
                tvAddNewRoom.visibility = View.GONE
                create_fab_option.visibility = View.VISIBLE
            }
        }
        createZapFAB.setOnClickListener {
            collapseFab()
        }
        fab_overlay.setOnClickListener {
            collapseFab()
        }
        create_fab_option.findViewById<ConstraintLayout>(R.id.audio_room)
            .setOnClickListener {
                collapseFab()
            }

        create_fab_option.findViewById<ConstraintLayout>(R.id.chat_room)
            .setOnClickListener {
                collapseFab()
            }
        empty_ghost_view_cta.setOnClickListener {
            refreshClub()
        }
        setting.setOnClickListener(ClubHeaderClickListener(this, 0))
        share_room.setOnClickListener {
            shareClub()
        }
        notification_iv.setOnClickListener(ClubPanelClickListener(this, 1))
        bestie_iv.setOnClickListener {
        }
        edit_details_btn.setOnClickListener(ClubFabClickListener(this, 1))
        follow_state_button.setOnClickListener {
            toggleFollow()
        }
        clubImage.setOnClickListener(ClubHeaderClickListener(this, 1))
        iv_club_cover.attachParentFragment(this)
        // Starts a fresh load every time the view is created, with clubDetails cleared first.
        refreshClub()

        tabFragments.clear()
        // When the zaps flag is on, the zaps fragment is added first and takes position 0. The
        // rooms list then follows at position 1.
        if ((Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INSTANTIATED))
                .getBoolean("FEATURE_ZAPS", false)
        ) {
            val profileZapsFragment = ProfileZapsFragment()
            tabFragments.add(profileZapsFragment)
            zapsListTitle.visibility = View.VISIBLE
        }
        if ((Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INSTANTIATED))
                .getBoolean("FEATURE_ROOMS", false)
        ) {
            val clubRoomsListFragment = ClubRoomsListFragment().apply {
                arguments = Bundle()
            }
            tabFragments.add(clubRoomsListFragment)
            roomsListTitle.visibility = View.VISIBLE
        }
        sneakPeakTitle.visibility = View.GONE
        leaderboardTitle.visibility = View.GONE

        // set up the ViewPager with the sections adapter.
        val adapter = RoomFragmentPagerAdapter(this, tabFragments)
        clubViewPager.adapter = adapter
        // Swiping is turned off, so pages change only through the title click handlers below.
        // Those handlers trigger onPageSelected, which highlights the matching title and updates
        // the create buttons.
        clubViewPager.isUserInputEnabled = false
        clubViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                highlightTab(position)
                updateCreateButtons(position)
            }
        })

        zapsListTitle.setOnClickListener {
            clubViewPager.setCurrentItem(0, true)
        }

        roomsListTitle.setOnClickListener {
            // The rooms page is found by type rather than by a fixed index, because its position
            // depends on whether the zaps tab exists.
            clubViewPager.setCurrentItem(tabFragments.indexOfFirst { it is ClubRoomsListFragment }, true)
        }

        sneakPeakTitle.setOnClickListener {
            clubViewPager.setCurrentItem(2, true)
        }
        leaderboardTitle.setOnClickListener {
            clubViewPager.setCurrentItem(3, true)
        }
        tabTitles.clear()
        // Adding the zaps title only when the zaps fragment sits at position 0 keeps title indexes
        // equal to page positions. With zaps on, the titles are zaps 0, rooms 1; with zaps off,
        // rooms is 0.
        if (tabFragments.firstOrNull() is ProfileZapsFragment) {
            tabTitles.add(zapsListTitle)
        }
        tabTitles.add(roomsListTitle)
        tabTitles.add(sneakPeakTitle)
        tabTitles.add(leaderboardTitle)

        // Set the action bar background to a solid color
        activity?.actionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor
            (R.color.turnipGreyDarkest)))
    }

    /**
     * Does nothing unless the fragment is added and resumed, so calls coming from the observer
     * while the fragment is paused are skipped.
     */
    fun checkYoutubeLinking() {
        if (isAdded && isResumed) {
            Log.d(TAG, "checkYoutubeLinking: ")
            // The prompt applies only when the club has YouTube tier integration and no linked
            // account with platform "youtube" is stored.
            if (clubDetails?.youtubeTierIntegration == true) {
                // linked streaming accounts are stored as JSON in the preferences
                val streamingAccounts: List<StreamingAccount> = try {
                    val data = (Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INSTANTIATED))
                        .getString("streaming_accounts", "")!!
                    val listType = object : TypeToken<List<StreamingAccount?>?>() {}.type
                    Gson().fromJson<List<StreamingAccount>>(data, listType)
                } catch (e: Exception) {
                    Log.e("RandomUtils", "getStreamingAccounts:  " + e.localizedMessage)
                    emptyList()
                }
                if (streamingAccounts.none { it.platform == "youtube" }) {
                    // The click only raises the flag. The actual check happens on the next onStart
                    // and the delayed fetch that follows.
                    link_button.setOnClickListener {
                        isLinkingYoutube = true
                    }
                    link_youtube_action.visibility = View.VISIBLE
                    // Returning early keeps the prompt visible and skips the hiding below.
                    return
                }
            }
            // Both branches hide the progress bar and the prompt. The success notice is added only
            // for a linking attempt that has not yet been reported.
            if (isLinkingYoutube && !linkingSuccessShown) {
                val text = getString(R.string.youtube_linked)
                showFloatingNotification(text)
                linkingProgressBar.visibility = View.GONE
                link_youtube_action.visibility = View.GONE
            } else {
                linkingProgressBar.visibility = View.GONE
                link_youtube_action.visibility = View.GONE
            }
        }
    }

    fun collapseFab() {
        ivAddNewRoom.setImageResource(R.drawable.ic_fab_open)
        fab_overlay.visibility = View.GONE
        tvAddNewRoom.visibility = View.VISIBLE
        addNewRoomToClub.setBackgroundResource(R.drawable.background_round_corner_accent_18dp)
        create_fab_option.visibility = View.GONE
    }

    /**
     * Navigation happens only while this fragment is the current destination and the institute has
     * a non-empty feedTagId. Otherwise the click does nothing.
     */
    fun openCollegePage() {
        val navController = findNavController()
        val clubValue = clubDetails

        if (navController.currentDestination?.id == R.id.clubDetailsFragment
            && clubValue?.institute?.feedTagId.isNullOrEmpty().not()
        ) {
            navController.navigate(
                R.id.collegePageFragment,
                bundleOf("feedTagId" to clubValue?.institute?.feedTagId)
            )
        }
    }

    /**
     * Exactly one title is selected, the one whose index equals the page position. A position
     * beyond the title list deselects them all.
     */
    fun highlightTab(position: Int) {
        tabTitles.forEachIndexed { index, textView ->
            textView.isSelected = index == position
        }
    }

    /**
     * A room just created through the dialog is joined right away as an audio room, passing
     * through the same active-room check as any other join.
     */
    override fun onRoomCreated(room: Room) {
        joinRoom(
            RoomSelected(
                room._id, room.agoraChannel, room.name, room.thumbnailUrl, room.club?._id
            ), true
        )
    }

    override fun onCustomRoomRequested() {
    }

    /**
     * Null or any unlisted type falls back to the same icon as "sometimes".
     */
    fun updateNotificationIcon(notificationType: NotificationType?) {
        when (notificationType) {
            NotificationType.always -> {
                notification_iv.setImageResource(R.drawable.ic_notifications_all)
            }
            NotificationType.sometimes -> {
                notification_iv.setImageResource(R.drawable.ic_notifications_some)
            }
            NotificationType.never -> {
                notification_iv.setImageResource(R.drawable.ic_notifications_off)
            }
            else -> {
                notification_iv.setImageResource(R.drawable.ic_notifications_some)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs only after onResume has stored a start time. The event is sent only when
        // ZapAnalytics reports the zaps feature as enabled.
        clubIdOverrideTime?.let { startTime ->
            val analyticsController = ZapAnalytics(requireContext())
            val referrerZapId = navArgs.referrerZapId
            val referrerPageType = navArgs.referrerPageType
            val analytics = clubDetails?.analytics
            // Uses the navigation argument directly, so clubIdOverride does not affect this
            // property.
            val whoseProfile = navArgs.clubId
            if (analyticsController.isZapsFeatureEnabled()) {
                analyticsController.addDuration(startTime)
                if (referrerPageType != null) {
                    analyticsController.putProperty("referrer_page_type", referrerPageType)
                }
                if (referrerZapId != null) {
                    analyticsController.putProperty("referrer_zap_id", referrerZapId)
                }
                analyticsController.putProperty("whose_profile", whoseProfile)
                if (analytics != null) {
                    analyticsController.addAnalytics(analytics)
                }
                analyticsController.context?.let {
                    // The same property set is sent twice: once through trackWithProperties, and
                    // once as JSON to the mixpanel client when that client is non-null.
                    AnalyticsApiImpl.trackWithProperties(it, "view_profile_page", analyticsController.properties)
                }
                AnalyticsApiImpl.mixpanelController.mixpanel
                    ?.track("view_profile_page", analyticsController.propertiesJson)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val latest = RoomRxBus.getLatest()
        // Only a joined RoomEvent counts. Any other latest bus value, or a RoomEvent that is not
        // joined, leaves the bottom navigation visible.
        val roomEvent = if (latest is RoomEvent && latest.isJoined) latest else null
        val activeRoom = roomEvent != null && roomEvent.isJoined
        (activity as? HomeNavHost)?.setBottomNavigationVisible(!activeRoom)
        // Reset on every resume, so each pause reports the time since the most recent resume.
        clubIdOverrideTime = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(FeedType.PROFILE.feedType)
    }

    override fun onStart() {
        super.onStart()
        // After returning from the linking flow, the details are fetched again after 6000 ms. The
        // observer then calls checkYoutubeLinking, which hides the progress bar.
        if (isLinkingYoutube) {
            linkingProgressBar.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                viewModel.getClubDetails(clubId)
            }, 6000)
        }
    }

    fun joinRoom(
        room: RoomSelected?,
        isAudioRoom: Boolean
    ) {
        // A null selection is ignored.
        if (room != null) {
            val channelKey = room.agoraChannel
            val event = RoomRxBus.getLatest()
            // Only a joined event on a different channel counts as a conflict. For example, with
            // channel "a" joined, selecting "b" shows the switch sheet, while selecting "a" again
            // opens the room directly.
            val activeRoom = event is RoomEvent && event.channelKey != channelKey && event.isJoined
            if (activeRoom) {
                // show dialog asking user to leave current room
                RoomSwitchSheet(room, RoomSelectedListener(this, isAudioRoom))
                    .show(childFragmentManager, "room_switch_confirmation")
            } else {
                openRoomDetails(room, isAudioRoom)
            }
        }
    }

    /**
     * Inflates a notice view, sets its text, and hands the view to the registered TabController,
     * if one exists. Setting linkingSuccessShown here is what limits the YouTube success notice to
     * one showing.
     */
    fun showFloatingNotification(text: String) {
        val context = requireContext()
        val view: View? = View.inflate(context, R.layout.login_success_floating_notification_view, null)
        val textView = view?.findViewById<TextView>(R.id.donation_notification_text)
        textView?.text = text
        ServiceRegistry.getService(TabController::class.java)?.onTabDetached(view)
        ServiceRegistry.getService(TabController::class.java)?.onStart()
        linkingSuccessShown = true
    }

    /**
     * The owner sees the edit button and everyone else sees the follow button. The follow button's
     * text and colours come from myFollowState, and profileFollowState is consulted only when the
     * user is not following.
     */
    fun updateFollowButtons() {
        val ownClub = clubDetails?.owner == true
        if (ownClub) {
            edit_details_btn.visibility = View.VISIBLE
            follow_state_button.visibility = View.GONE
        } else {
            follow_state_button.visibility = View.VISIBLE
            edit_details_btn.visibility = View.GONE
            // Any state other than NOT_FOLLOWING gets the grey style. FOLLOWING reads "following";
            // every other such state reads "requested".
            if (clubDetails?.myFollowState != FollowState.NOT_FOLLOWING.state) {
                follow_state_button.setTextColor(resources.getColor(R.color.turnipWhite))
                follow_state_button.text = if (clubDetails?.myFollowState == FollowState.FOLLOWING.state) {
                    getText(R.string.following)
                } else {
                    getText(R.string.requested)
                }
                follow_state_button.background =
                    resources.getDrawable(R.drawable.background_rounded_corner_gray_black_14dp)
            } else {
                follow_state_button.setTextColor(resources.getColor(R.color.turnipGreyDarkest))
                follow_state_button.text =
                    if (clubDetails?.profileFollowState == FollowState.FOLLOWING.state) {
                        getText(R.string.follow_back)
                    } else {
                        getText(R.string.follow)
                    }
                follow_state_button.background =
                    resources.getDrawable(R.drawable.background_rounded_corner_white_14dp)
            }
        }
    }

    fun updateCreateButtons(state: Int) {
        // The room FAB is touched only with the create_room permission, and is then shown on the
        // rooms page only. Without the permission its visibility is left as it was.
        val rooms =
            clubDetails?.permissions ?: listOf()
        val isCreateRoomDisplay =
            rooms.isNotEmpty() && rooms.contains("create_room")
        // Uses getOrNull so a page index outside tabFragments counts as a non-rooms page and hides
        // the FAB.
        if (isCreateRoomDisplay) {
            if (tabFragments.getOrNull(state) is ClubRoomsListFragment) {
                // show fab
                addNewRoomToClub.visibility = View.VISIBLE
            } else {
                addNewRoomToClub.visibility = View.GONE
            }
        }
        // The zap FAB shows only on page 0, for the club whose userId equals the stored user_id,
        // with the zaps flag on. For example, on your own club with zaps on, page 0 shows it and
        // page 1 hides it.
        if (state == 0
            && clubDetails?.userId == ((Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INSTANTIATED))
                .getString("user_id", "") ?: "")
            && (Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INSTANTIATED))
                .getBoolean("FEATURE_ZAPS", false)
        ) {
            createZapFAB.visibility = View.VISIBLE
        } else {
            createZapFAB.visibility = View.GONE
        }
    }

    fun openClubMembers(showFollowing: Boolean) {
        // Nothing happens before details load. A private club's member list opens only when
        // myFollowState is FOLLOWING.
        clubDetails?.let { clubDetails ->
            if (clubDetails.myFollowState == FollowState.FOLLOWING.state || !clubDetails.private) {
                findNavController().navigate(
                    R.id.clubMembersFragment, bundleOf(
                        "memberId" to clubDetails.userId,
                        "clubId" to clubDetails._id,
                        "isOwner" to clubDetails.owner,
                        "showFollowing" to showFollowing
                    )
                )
            }
        }
    }

    fun openRoomDetails(roomSelected: RoomSelected, newRoom: Boolean) {
        // The generated action is tried first. Any exception from it falls back to navigating by
        // destination id with the same values in a bundle.
        try {
            val action =
                ActionClubDetailsToRoomDetails(
                    roomSelected._id,
                    roomSelected.name,
                    roomSelected.agoraChannel,
                    roomSelected.thumbnail_url,
                    newRoom,
                    roomSelected.clubId ?: ""
                )
            findNavController().navigate(action)
        } catch (ex: Exception) {
            val navController = findNavController()
            navController.navigate(
                R.id.roomDetailsContainerFragment, bundleOf(
                    "roomID" to roomSelected._id,
                    "channelName" to roomSelected.name,
                    "channelKey" to roomSelected.agoraChannel,
                    "thumbnail" to roomSelected.thumbnail_url,
                    "isNewelyCreatedRoom" to newRoom,
                    "clubId" to roomSelected.clubId
                )
            )
        }
    }

    fun refreshClub() {
        // Clearing the details first means calls made before the new load arrives see no club, for
        // example toggleFollow, which returns without doing anything.
        clubDetails = null
        if (needsRefresh) {
            needsRefresh = false
            Handler().postDelayed({
                viewModel.getClubDetails(clubId)
            }, 500)
        } else viewModel.getClubDetails(clubId)
    }

    fun shareClub() {
        // The default club with zaps enabled gets the in-app share sheet. Every other case uses
        // the system chooser, and only when a share link is stored; otherwise nothing happens.
        if (clubDetails?._id == AuthPrefsUtil.getDefaultClubId()
            && (Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INSTANTIATED))
                .getBoolean("FEATURE_ZAPS", false)
        ) {
            val shareLinkSheet = ShareLinkSheet().apply {
                val bundle = Bundle()
                bundle.putString(
                    "SHARED_ZAP_IMAGE_URL",
                    clubDetails?.socialCardImageUrl
                )
                bundle.putString("FEED_TYPE", FeedType.PROFILE.feedType)
                bundle.putString("ZAP_ID", null)
                bundle.putParcelable(
                    "share_link_bottomsheet_data", ShareLinkBottomSheetData(
                        clubDetails?.shareHeader, clubDetails?.shareSubHeader,
                        clubDetails?.shareText, clubDetails?.profileShareLink, null, null,
                        ZapType.PROFILE
                    )
                )
                bundle.putParcelable("SHARED_ZAP_META_DATA", null)
                arguments = bundle
            }
            shareLinkSheet.show(childFragmentManager, tag)
        } else if (!TextUtils.isEmpty(AuthPrefsUtil.getShareLink())) {
            val clubLink =
                if (clubDetails?.userId == AuthPrefsUtil.getUserId())
                    AuthPrefsUtil.getShareLink()
                else clubDetails?.profileShareLink
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                val shareText = "Follow ${clubDetails?.name} @ $clubLink"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_HTML_TEXT, shareText)
            }
            val shareIntent =
                Intent.createChooser(sendIntent, "Invite friends to your club")
            startActivity(shareIntent)
        }
    }

    fun toggleFollow() {
        // The analytics event is sent before the state changes, so it records the follow states as
        // they were before the click.
        clubDetails?.let { clubDetails ->
            ZapAnalytics.trackFollowSimple(
                ZapAnalytics(context),
                FeedType.PROFILE.feedType,
                navArgs.referrerPageType ?: "",
                navArgs.referrerZapId ?: "",
                clubDetails.name,
                clubDetails._id,
                clubDetails.profileFollowState,
                clubDetails.myFollowState,
                clubDetails.myFollowState == FollowState.NOT_FOLLOWING.state
            )
            var wasFollowing: Boolean = false
            // For a private club, FOLLOWING or REQUESTED goes back to NOT_FOLLOWING and passes
            // false. Any other state becomes REQUESTED and passes true.
            if (clubDetails.private) {
                wasFollowing = if (clubDetails.myFollowState == FollowState.FOLLOWING.state
                    || clubDetails.myFollowState == FollowState.REQUESTED.state
                ) {
                    this.clubDetails!!.myFollowState = FollowState.NOT_FOLLOWING.state
                    false
                } else {
                    this.clubDetails!!.myFollowState =
                        FollowState.REQUESTED.state
                    true
                }
            } else {
                // For a public club, FOLLOWING becomes NOT_FOLLOWING and passes false, and
                // NOT_FOLLOWING becomes FOLLOWING and passes true. Any other state is left as it
                // is and passes false.
                if (clubDetails.myFollowState == FollowState.FOLLOWING.state) {
                    wasFollowing = false
                    this.clubDetails!!.myFollowState = FollowState.NOT_FOLLOWING.state
                } else if (clubDetails.myFollowState == FollowState.NOT_FOLLOWING.state) {
                    wasFollowing = true
                    this.clubDetails!!.myFollowState = FollowState.FOLLOWING.state
                }
            }
            // Sent after the local change. updateFollowButtons, observing followProfileState,
            // redraws the button from the edited clubDetails.
            roomSharedViewModel.followClub(requireContext(), clubId, wasFollowing)
        }
    }

    fun onClubRoleChanged() {
        updateFollowButtons()
    }

    /** Opens the club's options menu. */
    fun onActionClicked() {
        // Builds the same listener type and code that the settings icon uses, then fires it on
        // this fragment's root view.
        ClubHeaderClickListener(this, 0).onClick(requireView())
    }

    companion object {
        const val TAG = "ClubDetailsFragment"

        /** Read by ClassInitClickListener to load this class. */
        const val INIT_TRIGGER = 0

        /**
         * Thrown wherever Prefs.getPreferences() is read as null.
         */
        private const val PREFS_NOT_INSTANTIATED =
            "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
    }

}
