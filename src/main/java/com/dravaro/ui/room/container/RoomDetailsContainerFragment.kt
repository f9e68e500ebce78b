/*
 * Shows one room's details screen and keeps it in step with the room's live events. In onCreate it
 * hands the view model's poll and chat-settings listeners to the ChatListener service, and in
 * onDestroy it passes those again together with the member, watch-party and member-count
 * listeners. onViewCreated wires the click handlers, observes the view model's LiveData, and
 * subscribes to the room bus and to the pusher room and donation streams; onDestroyView disposes
 * those streams and releases the YouTube player. Every resume and every donation event refetches
 * the room details. The roomInfo field then drives the header, the registration panel and most
 * option handlers, which do nothing while it is null.
 */
package com.dravaro.ui.room.container

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.adapters.CallbackAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import app.bottomsheet.AudioRoomSettingsSheet
import app.bottomsheet.ChatSettingsSheet
import app.bottomsheet.ConfirmEndClubDialog
import app.dispatch3.MultiCallback
import channels.ChannelEventDispatcher
import app.chatroom.ObserverDispatch
import chat.events.ChatListener
import app.clicks.ActionClickListener
import app.clicks.ClickDispatcher2
import com.bumptech.glide.Glide
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.editroom.ChatSettingData
import com.dravaro.network.data.editroom.EditAudioLobbySettings
import com.dravaro.network.data.editroom.EditAudioLobbySettingsRequest
import com.dravaro.network.data.editroom.EditChatSettingsRequest
import com.dravaro.network.data.registration.DoRoomRegistrationRequest
import com.dravaro.network.data.roomdetails.ChatModeration
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RegistrationState
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.service.RoomService
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.BaseNavFragment
import com.dravaro.util.AudioRoomCommonUtils
import api.converter.CoroutineErrorContext
import app.clicks2.DeleteRoomBottomSheet
import api.CoroutineErrorHandling
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import app.ui.observers.LiveDataObserverDispatcher
import observers.DispatchingObserver
import app.creator.overlay.ResultDispatcher
import app.player.PlayerSyncController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState
import app.polls.PollsBottomSheet
import app.registry.ServiceRegistry
import app.observers.ResultObserver
import app.room.details.ActionRoomDetailsContainerFragmentToRoomFilesListFragment
import app.room.details.ActionRoomDetailsContainerFragmentToRoomMembersFragment
import app.room.details.ActionRoomDetailsContainerFragmentToRoomSettingsFragment
import app.room.details.ActionToAuditLogFragmentArgs
import app.room.details.ActionToRoomAllImageListFragmentArgs
import app.room.details.ActionToRoomAllPollsFragmentArgs
import app.room.details.OnlineCountObserver
import app.room.details.RoomDetailsClickListener
import app.room.details.RoomDetailsContainerFragmentArgs
import app.room.details.RoomDetailsNavClickListener
import app.room.details.RoomDetailsObserver
import app.room.details.RoomDetailsSettingsClickListener
import app.room.details.RoomDetailsHeaderClickListener
import app.room.details.RoomViewModel
import app.room.details.deleteWatchParty
import app.room.details.doRoomRegistrationCoroutine
import app.room.details.editAudioLobbySettingsCoroutine
import app.room.details.editChatRoomSettingsCoroutine
import app.ui.fragments.RoomInfoSheet
import rooms.dialog.RoomDetailsOptionsDialog
import app.tabs.TabController
import app.dispatch.TaskDispatcher
import ui.ClubInfoDialogFragment
import ui.ReportSheet

/**
 * Implements RoomOptionsListener, so each option picked in RoomDetailsOptionsDialog arrives here
 * as one of the on... overrides below.
 */
class RoomDetailsContainerFragment : BaseNavFragment(), RoomDetailsOptionsDialog.RoomOptionsListener {
    /**
     * Runs a fresh findViewById on the current view at every call, with no caching, and returns
     * null before onCreateView or after the view is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
    /**
     * Latest room details; null until assigned. onDestroy also reads it to store the room's entry
     * flag in Prefs.
     */
    var roomInfo: RoomInfo? = null

    /**
     * navArgs reads the arguments lazily; roomID, clubId and channelKey are used across the
     * lifecycle methods, so the arguments must carry them.
     */
    val navigationArgs by navArgs<RoomDetailsContainerFragmentArgs>()
    /**
     * Scoped to the fragment, not its view, so the listener objects passed to ChatListener in
     * onCreate are the same instances passed again in onDestroy, even if the view is recreated in
     * between.
     */
    val viewModel: RoomViewModel by viewModels()

    /**
     * Header tab views indexed by tab position; selectHeaderTab casts each of the first
     * headerCount entries to TextView, so headerCount must not exceed this list's size.
     */
    val headerViews = ArrayList<View>()
    var headerCount = 0
    @JvmField
    var lastPosition = 0
    /**
     * Tab last selected through selectHeaderTab; it is the base for the relative scroll computed
     * there.
     */
    var currentPage = 0

    var roomDetailsFragmentList = ArrayList<Fragment>()
    var roomEventSubscription: Disposable? = null
    /** The bus and donation subscriptions of the current view; onDestroyView disposes them. */
    var roomBusSubscription: Disposable? = null
    var donationSubscription: Disposable? = null

    /**
     * Null when no watch-party player exists, and reset to null in onDestroyView so onResume and
     * onConfigurationChanged skip player work.
     */
    var playerSyncController: PlayerSyncController? = null

    var headerView: View? = null
    /**
     * Starts at 1, so showActivePollsView schedules the polls sheet at most once per fragment
     * instance; the count survives view recreation because it lives on the fragment.
     */
    var activePollsRetries = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomId = navigationArgs.roomID
        val clubId = navigationArgs.clubId

        // The safe call skips registration when the registry has no ChatListener; roomId and
        // clubId must match those passed in onDestroy.
        ServiceRegistry.getService(ChatListener::class.java)?.onRoomCallback(
            roomId,
            clubId,
            viewModel.pollListener
        )
        // This is the view model's chatSettingsListener, not the fragment's own
        // chatSettingsListener field further down, which serves ChatSettingsSheet instead.
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onRoomNotice(roomId, clubId, viewModel.chatSettingsListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so the tab controller is reset each time the fragment
        // returns from the back stack, before the layout is inflated.
        ServiceRegistry.getService(TabController::class.java)?.onReset()
        return inflater.inflate(R.layout.fragment_room_details_container, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        val channelKey = navigationArgs.channelKey
        val clubId = navigationArgs.clubId
        val roomId = navigationArgs.roomID
        // Passes the view model's member listener and page size with the channel key and the
        // stored "primary_club" preference.
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onErrorReport(
                viewModel.maxMemberItems,
                viewModel.memberListener,
                channelKey,
                Prefs.getString("primary_club", "")!!
            )
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onFeedUpdate(channelKey, viewModel.watchPartyListener)

        ServiceRegistry.getService(ChatListener::class.java)
            ?.onStatusSync(channelKey, viewModel.memberCountListener)
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onRoomStatus(roomId, clubId, viewModel.pollListener)
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onRoomState(roomId, clubId, viewModel.chatSettingsListener)
        // Only a room that allows entry at destroy time stores true under its raw room id key;
        // nothing here ever writes false back.
        roomInfo?.let {
            if (it.roomEntryAllowed) {
                Prefs.putBoolean(roomId, true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.back_icon)
            .setOnClickListener(RoomDetailsClickListener(this, 0))

        // No observeOn here, unlike the pusher streams, so RoomEvent items reach the view model on
        // whatever thread posts them to the bus.
        roomBusSubscription = RoomRxBus.ofType(RoomEvent::class.java)
            .subscribe(CallbackAdapter(viewModel))

        // Every observer is tied to viewLifecycleOwner, so a recreated view does not collect
        // duplicate observers; joinState and deleteState share the same dispatcher and index and
        // are therefore handled alike.
        viewModel.roomDetailsState.observe(viewLifecycleOwner, RoomDetailsObserver(this, 0))
        viewModel.registrationState.observe(viewLifecycleOwner, DispatchingObserver(this, 9))
        viewModel.joinState.observe(viewLifecycleOwner, ObserverDispatch(this, 6))
        viewModel.deleteState.observe(viewLifecycleOwner, ObserverDispatch(this, 6))
        viewModel.watchPartyData.observe(viewLifecycleOwner, ResultObserver(this, 9))
        viewModel.roomDetailsLiveState.observe(viewLifecycleOwner, ResultDispatcher(this, 10))
        viewModel.pollsLiveData.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 9))
        viewModel.chatEnded.observe(viewLifecycleOwner, RoomDetailsObserver(this, 1))

        // The block is suspended while the view lifecycle is below STARTED and cancelled when the
        // view lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            OnlineCountObserver(this@RoomDetailsContainerFragment).observe()
        }

        view.findViewById<ConstraintLayout>(R.id.header)
            .setOnClickListener(RoomDetailsHeaderClickListener(this, 0))

        view.findViewById<TextView>(R.id.register)!!
            .setOnClickListener(RoomDetailsNavClickListener(this, 0))

        view.findViewById<TextView>(R.id.leave)!!
            .setOnClickListener(RoomDetailsSettingsClickListener(this, 0))

        view.findViewById<ConstraintLayout>(R.id.poll_count_container)!!
            .setOnClickListener(ClickDispatcher2(this, 23))

        // Moved to the main thread so MultiCallback can touch views; the disposable is kept for
        // onDestroyView.
        val dispose = ChannelEventDispatcher
            .roomPusherEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MultiCallback(this, 9))

        roomEventSubscription = dispose

        // Each donation event refetches the room details; loadRoomDetails ignores it once the
        // fragment is detached.
        donationSubscription = ChannelEventDispatcher
            .donationPusherEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadRoomDetails() }
    }

    /**
     * Returns the first registration whose type is "roomEntry", or null when roomInfo, its list or
     * any match is missing.
     */
    fun findRoomEntryRegistration(): RegistrationDetails? {
        return roomInfo?.registrationDetails?.firstOrNull {
            it.type == "roomEntry"
        }
    }

    fun showActivePollsView() {
        // The counter is decremented when the sheet is scheduled, not when it is shown, so the
        // single try is used up even if showPollsSheet later returns early because the fragment is
        // not resumed.
        if (activePollsRetries > 0 && roomInfo?.showActivePollsView == true) {
            Handler(Looper.getMainLooper()).postDelayed(
                { showPollsSheet() },
                3000
            )
            activePollsRetries--
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the subscriptions of this view; onViewCreated creates new ones for the next view.
        roomEventSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        roomBusSubscription?.dispose()
        donationSubscription?.dispose()
        // The player is released before the reference is dropped, so later resumes and
        // configuration changes find no controller.
        playerSyncController?.youTubePlayerView?.release()
        playerSyncController = null
    }

    override fun onRoomInfo() {
        roomInfo?.let {
            val newlyCreatedRoom = navigationArgs.isNewelyCreatedRoom
            // The sheet receives roomInfo through its constructor and the newly-created flag
            // through its arguments bundle under "newly_created_room".
            RoomInfoSheet(it).apply {
                val bundle = Bundle()
                bundle.putBoolean("newly_created_room", newlyCreatedRoom)
                arguments = bundle
            }.show(childFragmentManager, RoomInfoSheet::class.java.simpleName)
        }
    }

    override fun onEditRoom() {
        roomInfo?.let {
            // Passes the room id, name, thumbnail, invite link, permissions as an array, an owner
            // flag derived from the role, privilegedChat, and the whole roomInfo.
            findNavController()
                .navigate(
                    ActionRoomDetailsContainerFragmentToRoomSettingsFragment(
                        it._id,
                        it.name,
                        it.thumbnailUrl,
                        it.inviteDynamicLink,
                        it.permissions.toTypedArray(),
                        AudioRoomCommonUtils.isOwnerRole(it.role),
                        it.privilegedChat,
                        it
                    )
                )
        }
    }

    override fun onShareRoom() {
        // TextUtils.isEmpty is also true for null, so a null roomInfo or a null link skips
        // sharing; that is what lets the !! reads below hold.
        if (!TextUtils.isEmpty(roomInfo?.inviteDynamicLink)) {
            AudioRoomCommonUtils.shareInviteLink(
                requireContext(),
                roomInfo!!.name,
                roomInfo!!.inviteDynamicLink
            )
        }
    }

    override fun onRoomMembers() {
        roomInfo?.let {
            // A room with no club sends an empty string as the club id.
            findNavController()
                .navigate(
                    ActionRoomDetailsContainerFragmentToRoomMembersFragment(
                        it._id,
                        AudioRoomCommonUtils.isOwnerRole(it.role),
                        it.roomType,
                        it.club?._id ?: ""
                    )
                )
        }
    }

    override fun onRoomAudit() {
        // Needs only the navigation argument, so the audit log opens even before roomInfo has
        // loaded.
        findNavController()
            .navigate(
                ActionToAuditLogFragmentArgs(navigationArgs.roomID)
            )
    }

    override fun onViewImages() {
        // The room id comes from the navigation arguments, while the club id comes from roomInfo
        // and falls back to an empty string until roomInfo loads.
        findNavController()
            .navigate(
                ActionToRoomAllImageListFragmentArgs(
                    navigationArgs.roomID,
                    roomInfo?.club?._id ?: ""
                )
            )
    }

    override fun onViewFiles() {
        findNavController()
            .navigate(
                ActionRoomDetailsContainerFragmentToRoomFilesListFragment(
                    navigationArgs.roomID,
                    roomInfo?.club?._id ?: ""
                )
            )
    }

    override fun onViewAllPoll() {
        roomInfo?.let {
            // Navigation happens only when the room has a club id; a null role is checked as an
            // empty string for the host-or-admin flag.
            if (it.club?._id != null) {
                findNavController()
                    .navigate(
                        ActionToRoomAllPollsFragmentArgs(
                            it.club!!._id,
                            it._id,
                            AudioRoomCommonUtils.isHostOrAdminRole(it.role ?: "")
                        )
                    )
            }
        }
    }

    override fun onReportRoom() {
        // Once a report is submitted, ClubInfoDialogFragment is shown; both sheets use this
        // fragment's own tag, which may be null.
        val listener = object : ReportSheet.ReportListener {
            override fun onReportSubmitted() {
                ClubInfoDialogFragment()
                    .show(childFragmentManager, tag)
            }
        }
        ReportSheet().apply {
            this.listener = listener
        }.show(childFragmentManager, tag)
    }

    override fun onDeleteRoom() {
        DeleteRoomBottomSheet(true)
            .show(childFragmentManager, "delete_room_bottom_sheet")
    }

    override fun onAudioLobbySettings() {
        roomInfo?.let {
            // Passes the current audience flag and the view model's total member count; the sheet
            // reports changes through audioRoomSettingListener.
            val hasAudience = it.hasAudience
            val memberCount = viewModel.getTotalMemberCount()
            AudioRoomSettingsSheet().apply {
                this.listener = audioRoomSettingListener
                this.arguments = bundleOf(
                    "has_audience" to hasAudience,
                    "member_count" to memberCount
                )
            }.show(childFragmentManager, tag)
        }
    }

    override fun onChatSettings() {
        roomInfo?.let {
            // Any positive interval counts as slow mode on; for example 0 gives false and 10 gives
            // true.
            val slowModeEnabled = it.slowModeChatInterval > 0
            val linksAllowed = it.chatModeration.linksAllowed
            ChatSettingsSheet().apply {
                this.listener = chatSettingsListener
                this.arguments = bundleOf(
                    "slow_mode_enabled" to slowModeEnabled,
                    "sending_link_allowed" to linksAllowed
                )
            }.show(childFragmentManager, tag)
        }
    }

    override fun onEndRoom() {
        roomInfo?.let {
            // The dialog is told whether the room is a chat room through isChatRoom().
            ConfirmEndClubDialog(it.isChatRoom())
                .show(childFragmentManager, tag)
        }
    }

    fun updateRegistrationView() {
        // Copies the field into a local val so the null check below smart-casts it for the whole
        // block.
        val roomInfo = roomInfo
        if (roomInfo != null) {
            when {
                // An entry-allowed room always hides the panel, whatever its registrations say.
                roomInfo.roomEntryAllowed -> {
                    view?.findViewById<View>(R.id.room_registration_view)
                        ?.visibility = View.GONE
                }
                else -> {
                    val registrationDetails = findRoomEntryRegistration()
                    // With no roomEntry registration, or one that is not ACTIVE, the panel's
                    // visibility is left as it was.
                    if (registrationDetails != null &&
                        registrationDetails.state == RegistrationState.ACTIVE.value
                    ) {
                        when {
                            // For example, required with price 50 shows the panel and the fee; not
                            // required with price 50 shows the pay prompt; required with price 0
                            // shows the panel and leaves paymentContainer as it was.
                            registrationDetails.registrationRequired ||
                                    registrationDetails.price > 0 -> {
                                view?.findViewById<View>(R.id.room_registration_view)
                                    ?.visibility = View.VISIBLE
                                if (registrationDetails.registrationRequired) {
                                    if (registrationDetails.price > 0) {
                                        view?.findViewById<ConstraintLayout>(R.id.paymentContainer)
                                            ?.visibility = View.VISIBLE
                                        // price is truncated by toInt, so 49.9 is shown as 49.
                                        view?.findViewById<TextView>(R.id.entryFee)?.text =
                                            resources.getString(
                                                R.string.entry_amount_text,
                                                registrationDetails.price.toInt()
                                            )
                                    }
                                } else if (registrationDetails.price > 0) {
                                    view?.findViewById<TextView>(R.id.entryFee)?.text =
                                        resources.getString(
                                            R.string.entry_amount_text,
                                            registrationDetails.price.toInt()
                                        )
                                    // Only in the paid, not-required case is the register button
                                    // relabelled.
                                    view?.findViewById<TextView>(R.id.register)?.text =
                                        "Proceed to pay"
                                    view?.findViewById<ConstraintLayout>(R.id.paymentContainer)
                                        ?.visibility = View.VISIBLE
                                }
                            }
                            else -> {
                                // A free, not-required registration with limited inventory hides
                                // the panel and registers the user at once; this repeats on each
                                // call until roomInfo reports that entry is allowed.
                                if (registrationDetails.limitedInventory) {
                                    view?.findViewById<View>(R.id.room_registration_view)
                                        ?.visibility = View.GONE
                                    val request = DoRoomRegistrationRequest(registrationDetails._id, null)
                                    // The context is taken on the main thread before launching, so
                                    // the coroutine never calls requireContext itself.
                                    val context = requireContext()
                                    viewModel.scope.launch(CoroutineErrorHandling.errorContext) {
                                        viewModel.doRoomRegistrationCoroutine(context, request)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            view?.findViewById<View>(R.id.room_registration_view)?.visibility = View.GONE
        }
        // Runs after every branch, including a null roomInfo, so the settings icon is always shown
        // and rewired.
        view?.findViewById<ImageView>(R.id.settings)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.settings)
            ?.setOnClickListener(RoomDetailsSettingsClickListener(this, 1))
    }

    fun setHeaderClickListeners(headerList: ArrayList<View>) {
        // Only positions 0 to 3 get listeners; any further views are left without one but still
        // count in headerCount, for example 5 views give 4 listeners and headerCount 5.
        for (i in headerList.indices) {
            when (i) {
                0 -> {
                    headerList[0].setOnClickListener(RoomDetailsClickListener(this, 1))
                }
                1 -> {
                    headerList[1].setOnClickListener(ActionClickListener(this, 18))
                }
                2 -> {
                    headerList[2].setOnClickListener(RoomDetailsHeaderClickListener(this, 1))
                }
                3 -> {
                    headerList[3].setOnClickListener(RoomDetailsNavClickListener(this, 1))
                }
            }
        }
        headerCount = headerList.size
    }

    fun showPollsSheet() {
        // Returns unless the fragment is attached and resumed, which also covers the delayed post
        // from showActivePollsView arriving late.
        if (!isAdded || !isResumed) return
        // The sheet gets the LiveData itself, so it sees later poll updates; a null role counts as
        // not host or admin.
        PollsBottomSheet(
            viewModel.pollsLiveData,
            AudioRoomCommonUtils.isHostOrAdminRole(roomInfo?.role ?: "")
        ).show(childFragmentManager, "PollsBottomsheetFragment")
    }

    fun leaveRoom() {
        val activity = requireActivity()
        // The service performs the leave itself; this only starts it with the LEAVE_ROOM action
        // name.
        val leaveRoom = Intent(context, RoomService::class.java)
        leaveRoom.action = RoomService.ServiceAction.LEAVE_ROOM.name
        activity.startService(leaveRoom)
    }

    fun loadRoomDetails() {
        // Guarded because the donation stream and onResume call this, and requireActivity throws
        // once the fragment is detached.
        if (isAdded) {
            viewModel.fetchRoomDetailsDelayed(requireActivity(), navigationArgs.roomID)
        }
    }

    override fun onResume() {
        super.onResume()
        playerSyncController?.let {
            Log.d("CustomUiController", "resumeIfPaused: ")
            // Playback resumes only while a video is set and the tracker reports PAUSED; the last
            // sync info is then applied again so the position matches the party.
            if (it.videoId != null && it.playerTracker.state == PlaybackState.PAUSED) {
                it.youTubePlayer?.play()
                it.lastInfo?.let { info -> it.updateToState(info) }
            }
        }
        // Room details are refetched on every resume, not just the first one.
        loadRoomDetails()
    }

    /**
     * The club icon is loaded only while the ImageView is still empty. Later binds, such as the
     * reload on every resume, keep the first image.
     */
    // Posted by MultiCallback after a room or club-role update: re-binds the header and the registration view.
    val roomInfoRefresh = Runnable { bindRoomInfo(roomInfo); updateRegistrationView() }

    fun bindRoomInfo(roomInfo: RoomInfo?) {
        // The member count comes from the view model rather than roomInfo, so it is written even
        // when roomInfo is null, while the name fields are set to null text.
        view?.findViewById<TextView>(R.id.member_count)
            ?.text = viewModel.getTotalMemberCount().toString()
        view?.findViewById<TextView>(R.id.channel_name)?.text = roomInfo?.name
        view?.findViewById<TextView>(R.id.club_name)?.text = roomInfo?.club?.name
        view?.findViewById<ImageView>(R.id.club_icon)?.let {
            if (it.drawable == null && roomInfo != null) {
                roomInfo.club?.thumbnailUrl?.let { thumbnail ->
                    Glide.with(requireContext())
                        .load(thumbnail)
                        .transform(CenterCrop(), RoundedCorners(48))
                        .into(it)
                }
            }
        }
    }

    /**
     * Gives the leave request 500 ms before TaskDispatcher(this, 15) runs.
     */
    fun leaveRoomAndFinish() {
        leaveRoom()
        Handler(Looper.getMainLooper()).postDelayed(TaskDispatcher(this, 15), 500)
    }

    fun leaveChannelClicked() {
        // Only pops the back stack; unlike leaveRoomAndFinish, it does not send a leave request to
        // RoomService.
        findNavController().popBackStack()
    }

    /**
     * color is a color resource id resolved through resources.getColor; the banner hides itself
     * 5000 ms later, and the posted lambda looks the view up again so it does nothing once the
     * view is gone.
     */
    fun showNotification(color: Int, text: String?) {
        view?.findViewById<TextView>(R.id.notification_text)?.text = text
        view?.findViewById<TextView>(R.id.notification_text)
            ?.setBackgroundColor(resources.getColor(color))
        view?.findViewById<View>(R.id.notification_view)?.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed(
            { view?.findViewById<View>(R.id.notification_view)?.visibility = View.GONE },
            5000
        )
    }

    fun selectHeaderTab(position: Int) {
        // Scrolls by 120 px per tab of distance from currentPage; for example, going from 1 to 3
        // scrolls 240 px right, and then going to 0 scrolls 360 px left.
        val toScroll = (position - currentPage) * 120
        currentPage = position
        requireView().findViewById<HorizontalScrollView>(R.id.view_pager_header)
            .scrollBy(toScroll, 0)
        // Marks only the tab at position as selected; every header view up to headerCount must be
        // a TextView or the cast throws.
        for (i in 0 until headerCount) {
            if (i == position) {
                (headerViews[i] as TextView).isSelected = true
            } else {
                (headerViews[i] as TextView).isSelected = false
            }
        }
    }

    fun toggleScreenOrientation() {
        // Landscape becomes portrait; every other orientation value, including undefined, becomes
        // landscape.
        requireActivity().requestedOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Runs when the hosting activity handles the configuration change itself instead of being
     * recreated, and resizes the player for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val youtubeContainer = requireView().findViewById<CardView>(R.id.youtube_player_view_container)
        val layoutParams = youtubeContainer.layoutParams
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<ConstraintLayout>(R.id.info_container)
                .visibility = View.GONE
            requireView().findViewById<ViewPager2>(R.id.viewPager).visibility = View.GONE
            val displayMetrics = Resources.getSystem().displayMetrics
            // Whole display height minus 60 dp; for example, 1080 px at density 2.625 gives 1080 -
            // 157 = 923 px.
            layoutParams.height = displayMetrics.heightPixels -
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        60f,
                        requireContext().resources.displayMetrics
                    ).toInt()
            requireView().findViewById<ConstraintLayout>(R.id.poll_count_container)
                .visibility = View.GONE
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<ConstraintLayout>(R.id.info_container)
                .visibility = View.VISIBLE
            requireView().findViewById<ViewPager2>(R.id.viewPager).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.poll_count_container)
                .visibility = if (viewModel.polls.isEmpty()) View.GONE else View.VISIBLE
        }

        playerSyncController?.let {
            // Flips the player mode on every call; isFullScreen records the last mode entered, not
            // the current orientation.
            if (it.isFullScreen) {
                it.enterNormalMode()
            } else {
                it.enterFullScreen()
            }
            it.isFullScreen = !it.isFullScreen
        }
        // Reassigning layoutParams makes the container lay out again with the new height; changing
        // the height field alone would not.
        youtubeContainer.layoutParams = layoutParams
    }

    var customPlayerUi: View? = null

    /**
     * onSyncInfo forwards player state to ChatListener under the channel key, onPlayRequested
     * launches deleteWatchParty for the room, and onPauseRequested flips the screen orientation.
     */
    val playerSyncListener = object : PlayerSyncController.SyncCallback {
        override fun onSyncInfo(playerInfo: WatchPartyPlayerInfo) {
            ServiceRegistry.getService(ChatListener::class.java)
                ?.onWatchPartyPlayer(navigationArgs.channelKey, playerInfo)
        }

        override fun onPlayRequested() {
            val roomId = navigationArgs.roomID
            viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                viewModel.deleteWatchParty(roomId)
            }
        }

        override fun onPauseRequested() { toggleScreenOrientation() }
    }

    /**
     * Clearing videoId stops onResume from restarting playback, and the controller is taken off
     * the player's listeners; the controller itself stays set, so later configuration changes
     * still switch its mode.
     */
    fun onWatchPartyEnded() {
        playerSyncController?.let {
            it.videoId = null
            it.pendingSyncInfo = null
            it.lastInfo = null
            it.youTubePlayer?.pause()
            it.youTubePlayer?.removeListener(it)
        }
        requireView().findViewById<CardView>(R.id.youtube_player_view_container)
            .visibility = View.GONE
        Toast.makeText(requireContext(), getString(R.string.watch_party_end), Toast.LENGTH_SHORT)
            .show()
        // Page swiping on the ViewPager2 is re-enabled here, and a landscape screen is then
        // switched back to portrait.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = true
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleScreenOrientation()
        }
    }

    val audioRoomSettingListener = object : AudioRoomSettingsSheet.AudienceToggleListener {
        override fun setAudienceEnabled(enable: Boolean) {
            roomInfo?.let {
                // A request is sent only when the toggle differs from the room's current
                // hasAudience, for example enabling an audience that is already on sends nothing.
                if (enable != it.hasAudience) {
                    val context = requireContext()
                    val request = EditAudioLobbySettingsRequest(
                        EditAudioLobbySettings("Room", enable)
                    )
                    viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                        viewModel.editAudioLobbySettingsCoroutine(
                            context,
                            it._id,
                            request
                        )
                    }
                }
            }
        }
    }

    val chatSettingsListener = object : ChatSettingsSheet.SettingsListener {
        override fun onSettingsChanged(slowModeEnabled: Boolean, linksAllowed: Boolean) {
            // Unlike the audience toggle, this sends a request on every callback, even when both
            // values are unchanged.
            roomInfo?.let {
                val request = EditChatSettingsRequest(
                    ChatSettingData(
                        slowModeEnabled,
                        ChatModeration(linksAllowed)
                    )
                )
                viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                    viewModel.editChatRoomSettingsCoroutine(
                        it._id,
                        request
                    )
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
