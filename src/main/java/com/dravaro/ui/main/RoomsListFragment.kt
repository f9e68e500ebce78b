/*
 * Shows the home screen list of rooms and clubs, and reacts to invite deep links, remote-config
 * announcements and login state. A deep link is stored in the companion's static fields;
 * handleInviteLink, onInitialize and joinRoomByInvite read them, and onStop clears them. A
 * logged-out user's invite is kept in preferences under silently_join_invite_link,
 * invite_code_link and is_club_invite, and joinPendingInvite replays it once a token exists.
 * View-model LiveData is observed from onViewCreated, and updateRoomList and updateClubList turn
 * the roomActivities and clubs lists into adapter rows. onResume registers the fragment in
 * ZapListenerRegistry and onPause removes it, so the two must stay paired.
 */
package com.dravaro.ui.main

import app.analytics3.Analytics
import app.analytics3.AnalyticsApiImpl
import announcements.AnnouncementType
import announcements.ShowRoomAnnouncementRunnable
import android.content.res.ColorStateList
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
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.CreateNewClubDialog
import app.bottomsheet.RoomSwitchSheet
import channels.ZapListenerRegistry
import channels.ZapReactionListener
import app.chatroom.ObserverDispatch
import app.listeners3.ClickDispatcher
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomhome.ActivityType
import com.dravaro.network.data.roomhome.Club
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.network.data.roomhome.RoomsActivity
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.BaseNavFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomRemoteConfigHelper
import ui.createroom.CreateNewRoomDialogFragment
import reporting.ErrorReporter
import app.zap3.FeedType
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.MyClubInfo
import gg.veldafen.auth.util.UserUtil
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.android.synthetic.main.fragment_rooms_list.*
import androidx.navigation.fragment.findNavController
import imagesearch.ResultObserver
import app.polls.PollBottomsheetViewModel
import com.pixplicity.easyprefs.library.Prefs
import app.adapters.CallbackAdapter
import app.registry.ServiceRegistry
import api.ApiClient
import app.rooms.adapter.AudioRoomCreateClickListener
import app.rooms.adapter.ChatRoomCreateClickListener
import app.rooms.adapter.ClubListAdapter
import app.rooms.adapter.ClubSelected
import app.rooms.adapter.CreateFabClickListener
import app.rooms.adapter.FollowButtonListener
import app.rooms.adapter.LeaveRoomListener
import app.rooms.adapter.OptionsDialogClickListener
import app.rooms.adapter.ProfileTrackClickListener
import app.rooms.adapter.RoomInviteObserver
import app.rooms.adapter.RoomPollListener
import app.rooms.adapter.RoomSelected
import app.rooms.adapter.RoomSharedViewModel
import app.rooms.adapter.RoomsListAdapter
import app.rooms.adapter.RoomsListObserver
import app.rooms.adapter.JoinRoomAndClubsObserver
import app.rooms.adapter.RoomsScreenObserver
import app.rooms.adapter.RoomsViewModel
import signin.SignInBottomSheet
import app.tabs.TabController
import app.analytics2.ZapAnalytics

/**
 * Serves as the listener for room rows, club chips, reactions and room creation. The same instance
 * is also handed to many listener and observer objects together with an integer, so one listener
 * class serves several views: for example, AudioRoomCreateClickListener gets 0 on tvSignupButton
 * and 1 on the audio room option.
 */
class RoomsListFragment : BaseNavFragment(), RoomsListAdapter.RoomItemSelectedListener,
    ClubListAdapter.ClubSelectListener, ZapReactionListener, CreateNewRoomDialogFragment.RoomSelectionListener {
    val roomsViewModel: RoomsViewModel by viewModels()
    /**
     * Null until the first updateRoomList; after that the same adapter is kept and only its rows
     * are swapped.
     */
    var roomListAdapter: RoomsListAdapter? = null
    /**
     * Rebuilt on every updateClubList call from the clubs whose owner flag is true; a null owner
     * counts as not owned.
     */
    val ownedClubs = ArrayList<Club>()
    /**
     * This class only clears this list, in updateRoomList.
     */
    val activityItems = ArrayList<RoomsActivity>()
    /**
     * Source of rows for updateRoomList. This class reads it but never fills it.
     */
    val roomActivities = ArrayList<RoomsActivity>()
    /**
     * Source for updateClubList. The adapter receives a copy of it, so later changes here show
     * only after another updateClubList call.
     */
    var clubs = ArrayList<Club>()
    /**
     * Scoped to this fragment; its responseState is observed through RoomsListObserver with 1.
     */
    val mainViewModel: PollBottomsheetViewModel by viewModels()

    // Shared with the hosting activity
    private val authViewModel: RoomSharedViewModel by viewModels({ requireActivity() })

    /**
     * These fields live on the companion, so every instance shares them and they outlive any one
     * fragment. A link can therefore be parsed before the fragment exists.
     */
    companion object DeepLinkParser {
        // Invite code taken from a deep link, handled once the fragment is shown
        var pendingInviteCode: String? = null
        var isClubInvite = false

        // An entityId containing "club" is checked first, so a link holding both words counts as a
        // club invite. A link with neither word leaves both fields unchanged, keeping any earlier
        // code. The code is whatever remains after the fixed prefix is removed; if the prefix is
        // absent, the whole string is kept.
        fun parseDeepLink(entityId: String) {
            if (entityId.contains("club")) {
                isClubInvite = true
                pendingInviteCode = entityId.replace("https://clubs.app.example/", "")
            } else if (entityId.contains("rooms")) {
                isClubInvite = false
                pendingInviteCode = entityId.replace("https://rooms.app.example/", "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the delegate creates the activity-scoped view model now, in onCreate, rather
        // than on first use in subscribeListObservers.
        authViewModel
        // Called on the class itself, not on authViewModel; onInitialize calls it again when an
        // access_token key exists.
        RoomSharedViewModel.subscribeToRoomChannels()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rooms_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("AnalyticsApiImpl screen", "Audio Rooms Rooms List")
        // Rooms scroll vertically while clubs form a horizontal strip; the adapters are attached
        // later, in updateRoomList and updateClubList.
        roomList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        clubList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Invite handling runs before the observers subscribe. LiveData hands an observer the
        // latest value when it becomes active, so results from requests started here are still
        // delivered.
        handleInviteLink()
        subscribeListObservers()
        initListeners()
    }


    override fun onResume() {
        super.onResume()
        // The fragment is added to both registries and onPause removes it from both, so callbacks
        // only arrive between resume and pause.
        ZapListenerRegistry.listeners.add(this)
        ZapListenerRegistry.reactionListeners.add(this)
        // The room list is fetched again on every resume, not only on first creation.
        loadRoomsData()
        // An IllegalStateException from checkJoinState is logged, so the announcement and login
        // steps below still run.
        try {
            checkJoinState()
        } catch (ess: IllegalStateException) {
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.logException("RoomListFragment OnResume()", ess)
        }

        val announcementText = RoomRemoteConfigHelper.getString("room_announcement")
        val announcementTitle = RoomRemoteConfigHelper.getString("room_announcement_title")
        val announcementType = RoomRemoteConfigHelper.getString("room_announcement_type")

        // A null announcement text skips all announcement handling. Empty text only matters in the
        // banner branch, which shows nothing for it.
        if (announcementText != null) {
            // Both hard-update types open the announcement on every resume, with no cooldown and
            // no check against earlier views.
            if (announcementType == AnnouncementType.UPDATE_PLAYSTORE.name
                || announcementType == AnnouncementType.UPDATE_IN_APP.name
            ) {
                showAnnouncement(announcementText, announcementTitle, announcementType)
            } else {
                // The soft update is rate-limited. With the default 120 minutes the window is 120
                // × 60 × 1000 = 7,200,000 ms, so the sheet shows only if more than two hours have
                // passed since the stored time. A stored time of 0 (never shown) always passes.
                if (announcementType == AnnouncementType.UPDATE_PLAYSTORE_SOFT.name) {
                    val lastAnnouncementTime =
                        Prefs.getLong("app_update_check_timestamp", 0L)

                    val cooldownMinutes =
                        RoomRemoteConfigHelper.getLong("soft_update_cooldown_min")?.toInt()
                            ?: 120
                    val currentTime = System.currentTimeMillis()

                    if (currentTime - (cooldownMinutes * 60 * 1000) > lastAnnouncementTime) {
                        // The time is saved before the sheet is posted, so a resume inside the
                        // window does not show it again, even if the sheet never appears.
                        Prefs.putLong(
                            "app_update_check_timestamp",
                            System.currentTimeMillis()
                        )
                        showAnnouncement(announcementText, announcementTitle, announcementType)
                    }
                } else {
                    if (announcementText.isNotEmpty()) {
                        room_announcement.visibility = View.VISIBLE
                        // The banner shows the title when one is set, and otherwise the text
                        // itself.
                        room_announcement.findViewById<TextView>(R.id.announcement_text).text =
                            if (announcementTitle.isNullOrEmpty()) announcementText else announcementTitle

                        room_announcement.setOnClickListener(
                            FollowButtonListener(this, announcementText, announcementTitle, announcementType, 0)
                        )

                        ServiceRegistry.getService(Analytics::class.java)
                            ?.track(requireContext(), "Created Announcement View for Stream")

                        // The banner appears on every resume, but the sheet opens only when the
                        // text differs from the one stored last. The same text on later resumes
                        // leaves the sheet closed until remote config sends a new one.
                        val prevAnnouncement = Prefs.getString("room_announcement", null)
                        if (prevAnnouncement != announcementText) {
                            Prefs.putString("room_announcement", announcementText)
                            showAnnouncement(announcementText, announcementTitle, announcementType)
                        }
                    }
                }
            }
        }

        // Logged in means a non-empty access token is stored
        val isUserLoggedIn = Prefs.contains("access_token") &&
            Prefs.getString("access_token", "").orEmpty().isNotEmpty()
        // Logged-in users fetch their clubs. Logged-out users get the placeholder avatar through a
        // null url.
        if (isUserLoggedIn) {
            roomsViewModel.getMyClubs()
        } else {
            loadProfileImage(null)
        }

        // Reset on each resume; onPause passes it to the view_clubs_page event.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(FeedType.PROFILE.feedType)
    }

    override fun onPause() {
        super.onPause()
        ZapListenerRegistry.listeners.remove(this)
        ZapListenerRegistry.reactionListeners.remove(this)
        lastSeenId?.let { ZapAnalytics(requireContext()).trackZapEvent("view_clubs_page", null, lastSeenId) }
    }

    override fun onStop() {
        super.onStop()
        // A code not yet joined is dropped when the fragment stops. A logged-out invite survives
        // because handleInviteLink has already copied it into preferences.
        pendingInviteCode = null
    }

    /**
     * Works in two stages. First, a fresh deep-link code is joined at once if logged in; otherwise
     * it is saved to preferences, and the login sheet opens for a club while room details are
     * fetched for a room. Second, a saved invite is replayed once logged in. When the first stage
     * joins, joinRoomByInvite clears the flag, so the second stage does not join again.
     */
    fun handleInviteLink() {
        pendingInviteCode?.let { inviteCode ->
            val isUserLoggedIn = Prefs.contains("access_token") &&
                Prefs.getString("access_token", "").orEmpty().isNotEmpty()
            if (isUserLoggedIn) {
                joinRoomByInvite(inviteCode)
            } else {
                Prefs.putBoolean("silently_join_invite_link", true)
                Prefs.putBoolean("is_club_invite", isClubInvite)
                Prefs.putString("invite_code_link", inviteCode)
                if (isClubInvite) {
                    showLoginDialog(false)
                } else {
                    roomsViewModel.getInvitedRoomDetails(inviteCode)
                }
            }
        }
        if (Prefs.getBoolean("silently_join_invite_link", false)) {
            val isUserLoggedIn = Prefs.contains("access_token") &&
                Prefs.getString("access_token", "").orEmpty().isNotEmpty()
            if (isUserLoggedIn) {
                Prefs.putBoolean("silently_join_invite_link", false)
                joinPendingInvite()
            }
        }
    }

    fun joinPendingInvite() {
        // A missing saved code becomes an empty string, which is still sent to the view model.
        val isClub = Prefs.getBoolean("is_club_invite", false)
        val inviteCode = Prefs.getString("invite_code_link", "")
        if (isClub) {
            roomsViewModel.joinInvitedClubSilently(inviteCode.orEmpty())
        } else {
            roomsViewModel.joinSilentlyInvitedRoomDetails(inviteCode.orEmpty())
        }
    }

    /**
     * Every call in this class passes false.
     */
    fun showLoginDialog(isLoggingIn: Boolean) {
        val dialog = SignInBottomSheet()
        val args = Bundle()
        args.putBoolean("is_logging_in", isLoggingIn)
        dialog.arguments = args
        dialog.show(childFragmentManager, "login_fragment")
    }

    /**
     * Only a RoomEvent that reports a joined room calls TabController.onStop. A null latest event,
     * or one of another type, calls onReset.
     */
    fun checkJoinState() {
        val event = RoomRxBus.getLatest() as? RoomEvent
        if (event != null && event.isJoined) {
            (ServiceRegistry.getService(TabController::class.java))?.onStop()
        } else {
            (ServiceRegistry.getService(TabController::class.java))?.onReset()
        }
    }

    /**
     * Returns silently when the permission check fails. It navigates only while the list is the
     * current destination, so a second tap that arrives after the route has left the list does not
     * navigate twice.
     */
    fun navigateToRoom(roomSelected: RoomSelected, isInviteFlow: Boolean) {
        if (!UserUtil.checkExactAlarmPermission(requireActivity())) return
        val navController = findNavController()
        if (navController.currentDestination?.id == R.id.roomsListFragment) {
            val action = RoomsListFragmentDirections.actionToRoomDetails(
                roomId = roomSelected._id,
                roomName = roomSelected.name,
                agoraChannel = roomSelected.agoraChannel,
                thumbnailUrl = roomSelected.thumbnail_url,
                isInvited = isInviteFlow,
                clubId = roomSelected.clubId.orEmpty()
            )
            navController.navigate(action)

            // Two tracking calls record the same ENTER_ROOM name through different entry points.
            AnalyticsApiImpl.trackWithProperty(requireContext(), "ENTER_ROOM", null)
            AnalyticsApiImpl.trackSafely(requireContext(), "ENTER_ROOM")
        }
    }

    /**
     * A null clubId is sent as an empty string, as is a null clubId in navigateToRoom.
     */
    fun navigateToProfile(clubId: String?) {
        val navController = findNavController()
        if (navController.currentDestination?.id == R.id.roomsListFragment) {
            val action =
                RoomsListFragmentDirections.actionToClubDetails(clubId = clubId.orEmpty())
            navController.navigate(action)
        }
    }

    /**
     * The club-or-room choice comes from the companion's isClubInvite, not from preferences.
     * Clearing the flag and the code afterwards stops handleInviteLink and onInitialize from
     * joining the same invite again.
     */
    fun joinRoomByInvite(inviteCode: String) {
        if (isClubInvite) {
            roomsViewModel.joinClubSilently(inviteCode)
        } else {
            roomsViewModel.joinInvitedRoomDetails(inviteCode)
        }
        Prefs.putBoolean("silently_join_invite_link", false)
        pendingInviteCode = null
    }

    fun loadRoomsData() {
        roomsViewModel.getRoomsList(requireActivity())
    }

    /**
     * All clubs are shown in the strip, not only owned ones. The adapter is built once; later
     * calls replace its list contents in place and refresh every row.
     */
    fun updateClubList() {
        val clubsToShow = ArrayList<Club>()
        ownedClubs.clear()
        for (club in clubs) {
            if (club.owner == true) {
                ownedClubs.add(club)
            }
        }

        clubsToShow.addAll(clubs)

        if (clubList.adapter == null) {
            clubList.adapter = ClubListAdapter(requireContext(), clubsToShow, this)
        } else {
            val adapter = clubList.adapter as ClubListAdapter
            adapter.clubs.clear()
            adapter.clubs.addAll(clubsToShow)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * TextUtils.isEmpty is true for null or "", so a room without a link shares nothing.
     */
    override fun onRoomClicked(roomName: String, inviteDynamicLink: String) {
        if (!TextUtils.isEmpty(inviteDynamicLink)) {
            AudioRoomCommonUtils.shareInviteLink(requireContext(), roomName, inviteDynamicLink)
        }
    }

    /**
     * Builds one flat list for the adapter: a header row first, then one typed row per activity,
     * in the order of roomActivities.
     */
    fun updateRoomList() {
        val roomsListWithType = ArrayList<RoomsListWithType>()
        activityItems.clear()
        val activities = roomActivities
        var activeChannelKey = ""
        // activeChannelKey stays "" unless the latest RoomEvent reports a joined room, in which
        // case it holds that room's channel key.
        val event = RoomRxBus.getLatest() as? RoomEvent
        if (event != null && event.isJoined) {
            activeChannelKey = event.channelKey ?: ""
        }

        val isUserLoggedIn = Prefs.contains("access_token") &&
            Prefs.getString("access_token", "").orEmpty().isNotEmpty()
        // These two views are set the same way whether or not the user is logged in; only the
        // header label and the views below depend on login.
        login_signup_view.visibility = View.GONE
        what_are_clubs.visibility = View.VISIBLE
        if (isUserLoggedIn) {
            roomsListWithType.add(RoomsListWithType(ContentType.ALL_ROOMS_HEADER, "All Rooms"))
        } else {
            roomsListWithType.add(RoomsListWithType(ContentType.ALL_ROOMS_HEADER, "Explore Rooms"))
        }
        for (item in activities) {
            // Activities without a nested room get one built from their own fields, with joined
            // set to false, so the next line always has a room to update.
            if (item.room == null) {
                item.room = RoomShortInfo(
                    item._id,
                    item.name,
                    item.inviteDynamicLink,
                    item.thumbnailUrl,
                    item.agoraChannel,
                    false
                )
            }
            // Recomputed on every update. Only the row whose agoraChannel equals the joined
            // channel key is marked joined; every other row is reset to false.
            item.room?.joined = activeChannelKey == item.agoraChannel

            // Audio and chat activities split by whether a club is attached, giving four row
            // types. Polls ignore the club, and any other activity type adds no row.
            if (item.activityType == ActivityType.AUDIO_ROOM.type) {
                if (item.club == null) {
                    roomsListWithType.add(
                        RoomsListWithType(
                            ContentType.AUDIO_ROOMS_WITHOUT_CLUB,
                            item
                        )
                    )
                } else {
                    roomsListWithType.add(RoomsListWithType(ContentType.AUDIO_ROOMS_WITH_CLUB, item))
                }
            } else if (item.activityType == ActivityType.CHAT_ROOM.type) {
                if (item.club == null) {
                    roomsListWithType.add(
                        RoomsListWithType(
                            ContentType.CHAT_ROOMS_WITHOUT_CLUB,
                            item
                        )
                    )
                } else {
                    roomsListWithType.add(RoomsListWithType(ContentType.CHAT_ROOMS_WITH_CLUB, item))
                }
            } else if (item.activityType == ActivityType.POLL.type) {
                roomsListWithType.add(RoomsListWithType(ContentType.POLL_ITEM, item))
            }
        }

        if (!isUserLoggedIn) {
            login_signup_bottom_view.visibility = View.VISIBLE
            create_fab.visibility = View.GONE
            clubList.visibility = View.GONE
        } else {
            login_signup_bottom_view.visibility = View.GONE
            create_fab.visibility = View.VISIBLE
            clubList.visibility = View.VISIBLE
        }
        // The adapter is created once. Later calls swap its items, and reattach it only to a list
        // made anew with the view: set again on the shown list, it drops every row at once, and
        // with them the click of a tap that landed just before this update (the room stayed shut).
        if (roomListAdapter == null) {
            roomListAdapter = RoomsListAdapter(
                requireContext(),
                roomsListWithType,
                this,
                findNavController().currentDestination?.id,
                RoomPollListener(this)
            )
            roomList.adapter = roomListAdapter
        } else {
            if (roomList.adapter !== roomListAdapter) roomList.adapter = roomListAdapter
            roomListAdapter?.let {
                // The new list is handed over by reference, not copied.
                it.roomList = roomsListWithType
                it.notifyDataSetChanged()
            }
        }
    }

    private fun initListeners() {
        tvSignupButton.setOnClickListener(AudioRoomCreateClickListener(this, 0))
        ivProfile.setOnClickListener(ProfileTrackClickListener(this, 0))
        try_again_btn.setOnClickListener(OptionsDialogClickListener(this, 0))
        create_fab.setOnClickListener(CreateFabClickListener(this, 0))
        create_fab_option.findViewById<ConstraintLayout>(R.id.audio_room)
            .setOnClickListener(AudioRoomCreateClickListener(this, 1))
        create_fab_option.findViewById<ConstraintLayout>(R.id.chat_room)
            .setOnClickListener(ChatRoomCreateClickListener(this, 1))
        fab_overlay.setOnClickListener(ClickDispatcher(this, 17))
        claim_my_club_view.setOnClickListener(ProfileTrackClickListener(this, 1))
        what_are_club_view.setOnClickListener(OptionsDialogClickListener(this, 1))
        login_tv.setOnClickListener(CreateFabClickListener(this, 1))
        what_are_clubs.setOnClickListener(ChatRoomCreateClickListener(this, 0))
        // Pull-to-refresh is handled by CallbackAdapter, which receives this fragment.
        room_list_swipe_container.setOnRefreshListener(CallbackAdapter(this))
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed.
     * Re-subscribing in the next onViewCreated therefore adds no duplicates.
     */
    private fun subscribeListObservers() {
        roomsViewModel.loadingState.observe(
            viewLifecycleOwner,
            RoomsListObserver(this, 0)
        )
        roomsViewModel.joinRoomState.observe(
            viewLifecycleOwner,
            JoinRoomAndClubsObserver(this, 0)
        )
        // Inside apply, this refers to roomsViewModel, so these observers receive both the
        // fragment and the view model.
        roomsViewModel.apply {
            clubDetailsState.observe(
                viewLifecycleOwner,
                ResultObserver(1, this@RoomsListFragment, this)
            )

            roomInviteState.observe(
                viewLifecycleOwner,
                RoomInviteObserver(this@RoomsListFragment, this)
            )
            roomsHomeState.observe(
                viewLifecycleOwner,
                RoomsScreenObserver(0, this@RoomsListFragment, this)
            )
        }
        // authViewModel is scoped to the activity, so these events come from a view model the
        // activity shares.
        authViewModel.roomPusherEvents.observe(
            viewLifecycleOwner, ObserverDispatch(
                this, 5
            )
        )
        mainViewModel.responseState.observe(
            viewLifecycleOwner,
            RoomsListObserver(this, 1)
        )
        roomsViewModel.myClubsState.observe(
            viewLifecycleOwner,
            JoinRoomAndClubsObserver(this, 1)
        )
    }

    /**
     * A logged-out user, or a null item, gets the login sheet. If a RoomEvent reports a joined
     * room with a different channel, a confirmation sheet is shown first. Otherwise the user goes
     * straight to the room, including when they are already in that same channel. isProfileLoaded
     * is passed on as navigateToRoom's isInviteFlow.
     */
    override fun onItemStateChanged(item: RoomSelected?, isProfileLoaded: Boolean) {
        val isUserLoggedIn = Prefs.contains("access_token") &&
            Prefs.getString("access_token", "").orEmpty().isNotEmpty()
        if (isUserLoggedIn) {
            if (item == null) {
                showLoginDialog(false)
                return
            }
            val event = RoomRxBus.getLatest() as? RoomEvent
            // Joined to another room: ask before switching
            if (event is RoomEvent && event.channelKey != item.agoraChannel && event.isJoined) {
                RoomSwitchSheet(item, LeaveRoomListener(this, isProfileLoaded)).show(
                    childFragmentManager, "room_switch_confirmation"
                )
            } else {
                navigateToRoom(item, isProfileLoaded)
            }
        } else {
            showLoginDialog(false)
        }
    }

    /**
     * Puts the create button back in its closed look: open icon, accent tint, and options and
     * overlay hidden.
     */
    fun resetCreateFab() {
        create_fab.setImageResource(R.drawable.ic_fab_open)
        create_fab_option.visibility = View.GONE
        create_fab.setBackgroundTintList(
            ColorStateList.valueOf(
                resources.getColor(R.color.colorAccent)
            )
        )
        fab_overlay.visibility = View.GONE
    }


    /**
     * The primary club's id, name, handle, thumbnail and token are stored as strings, and agoraUid
     * as an int.
     */
    fun savePrimaryClub(primary: MyClubInfo) {
        Prefs.putString("primary_club", primary._id)
        Prefs.putString("primary_club_name", primary.name)
        Prefs.putString("primary_club_handle", primary.username)
        Prefs.putString("primary_club_thumbnail", primary.thumbnailUrl)
        Prefs.putString("primary_club_token", primary.clubToken)
        Prefs.putInt("agoraUid", primary.agoraUid)
    }

    /**
     * onResume passes a null url for logged-out users. Because the error drawable is the same
     * placeholder, a null or failed load shows the placeholder either way. The image is
     * center-cropped with corners rounded by 40 pixels.
     */
    fun loadProfileImage(url: String?) {
        ivProfile.visibility = View.VISIBLE
        Glide.with(requireContext())
            .load(url)
            .dontAnimate()
            .placeholder(R.drawable.ic_profile_placeholder)
            .transform(CenterCrop(), RoundedCorners(40))
            .error(R.drawable.ic_profile_placeholder)
            .into(ivProfile)
    }

    override fun onClubSelected(item: ClubSelected?) {
        navigateToProfile(item?._id)
    }

    /**
     * The repository is set first, before any view-model request in this method. getMyClubs runs
     * whenever an access_token key exists, even an empty one, while the invite joins below require
     * a non-empty token.
     */
    override fun onInitialize() {
        roomsViewModel.repository = ApiClient(requireContext())
        val isNewUser = Prefs.getBoolean("new_user", false)
        if (isNewUser) {
            val successLayoutView =
                View.inflate(requireContext(), R.layout.login_success_floating_notification_view, null)
            (ServiceRegistry.getService(TabController::class.java))?.onTabDetached(successLayoutView)
            (ServiceRegistry.getService(TabController::class.java))?.onStart()

        }
        loadRoomsData()
        if (Prefs.contains("access_token")) {
            RoomSharedViewModel.subscribeToRoomChannels()
            roomsViewModel.getMyClubs()
        }
        val isUserLoggedIn = Prefs.contains("access_token") &&
            Prefs.getString("access_token", "").orEmpty().isNotEmpty()
        if (isUserLoggedIn) {
            // A pending code is joined here; joinRoomByInvite then clears the preference flag, so
            // the block below skips the same invite.
            pendingInviteCode?.let { joinRoomByInvite(it) }
        }
        if (Prefs.getBoolean("silently_join_invite_link", false)) {
            if (isUserLoggedIn) {
                Prefs.putBoolean("silently_join_invite_link", false)
                joinPendingInvite()
            }
        }
    }

    /**
     * A newly created room goes through the same login and switch checks as a tapped row, with
     * true passed on as isInvited to the room screen.
     */
    override fun onRoomCreated(room: Room) {
        onItemStateChanged(
            RoomSelected(
                _id = room._id,
                agoraChannel = room.agoraChannel,
                name = room.name,
                thumbnail_url = room.thumbnailUrl,
                clubId = room.club?._id
            ), true
        )
    }

    override fun onCustomRoomRequested() {
        val createClubFragment = CreateNewClubDialog()
        createClubFragment.arguments = Bundle()
        // The dialog is shown under this fragment's own tag, which may be null.
        createClubFragment.show(childFragmentManager, tag)
    }

    fun showAnnouncement(announcementText: String, announcementTitle: String?, announcementType: String?) {
        ServiceRegistry.getService(Analytics::class.java)
            ?.track(requireContext(), "Opened Announcement BottomSheet Stream")

        ServiceRegistry.getService(Analytics::class.java)
            ?.track(requireContext(), "Run clubs open announcement")

        // The sheet appears 500 ms later on the main thread; the two tracking events above are
        // sent at once, before it shows.
        Handler(Looper.getMainLooper()).postDelayed(
            ShowRoomAnnouncementRunnable(this, announcementText, announcementTitle, announcementType, 1),
            500L
        )
    }

    /**
     * Looks up each view id once with findViewById and keeps it in viewCache, so later lookups of
     * the same id return the stored view.
     */
    fun `_$_findCachedViewById`(id: Int): View {
        return viewCache.getOrPut(id) { requireView().findViewById<View>(id) } as View
    }
}
