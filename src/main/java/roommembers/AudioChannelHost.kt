/*
 * Runs the screen for one audio room inside a room container: the member grid, the mic, hand,
 * speaker, reactions and share controls, and the empty-room invite. It drives a RoomService by
 * sending it intents whose actions are RoomService.ServiceAction names. It reads the latest
 * RoomEvent from RoomRxBus and uses it only when its channelKey matches roomArgs. onCreate reads
 * roomArgs, onCreateView registers the room listeners and inflates the binding, and onViewCreated
 * wires observers and clicks and builds the adapter. Any method that touches binding needs
 * onCreateView to have run first, or the lateinit access throws; most methods do nothing while
 * roomInfo is null.
 */
package roommembers

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.bottomsheet.AudioRoute
import app.bottomsheet.MemberOptionsSheet
import chat.events.ChatListener
import app.chatroom.ObserverDispatch
import app.clicks.BackClickListener
import app.clubprofile.ClubProfileOnboardingSheet
import com.dravaro.network.data.audioLobby.ChangeUserAudioLobbyRoleRequest
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.service.RoomService
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dravaro.ui.BaseNavFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.skydoves.balloon.Balloon
import app.zap.binding.RoomContentBinding
import feature.flags.FeatureFlag
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.fragment_room_audio_lobby.*
import app.listeners3.ClickDispatcher
import app.ui.observers.LiveDataObserverDispatcher
import mqtt.RoomMessenger
import observers.DispatchingObserver
import app.creator.overlay.ClickActionListener
import app.creator.overlay.ObserverDispatcher
import app.creator.overlay.ResultDispatcher
import com.pixplicity.easyprefs.library.Prefs
import app.reactions3.ReactionBalloonFactory
import app.registry.ServiceRegistry
import app.room.details.RoomViewModel
import api.converter.CoroutineErrorContext
import kotlinx.coroutines.launch
import app.rooms.adapter.RoomSharedViewModel

/**
 * The dispatcher objects created in onViewCreated take this fragment and a number, and the rest of
 * the flow runs through them. The public methods here are what those callers use.
 */
class AudioChannelHost : BaseNavFragment() {

    /**
     * Read in onCreate from the "ROOM_DETIALS_ARGS" argument. Its channelKey is the filter every
     * RoomEvent check in this class compares against.
     */
    var roomArgs: RoomDetailsArgs? = null
    /**
     * Null until room details arrive. shareInviteLink, changeUserAudioRole, onMemberAction and
     * updateWatchPartyControls do nothing while it is null.
     */
    var roomInfo: RoomInfo? = null
    /**
     * Passed to RoomService as the "RTM_TOKEN" extra in joinRoom.
     */
    var rtmToken: String? = null
    var isHost = false
    /**
     * Cleared by updateHandControls whenever the user is a publisher. For a non-publisher it sets
     * the hand control's activated state.
     */
    var handRaised = false
    var micMuted = false
    // set once this screen has seen its room's channel joined (LiveDataObserverDispatcher 10)
    var channelJoined = false

    /**
     * Owned by the grandparent fragment, so other fragments under the same grandparent share this
     * instance. requireParentFragment throws if either parent is missing when it is first
     * accessed.
     */
    val roomViewModel: RoomAudioLobbyViewModel by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    /**
     * Scoped to the activity, so its roomPusherEvents outlive this fragment and its container.
     */
    private val eventViewModel: RoomSharedViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    /**
     * Owned by the direct parent fragment. It supplies publishers, audience, maxMemberItems and
     * member counts for the grid.
     */
    val lobbyViewModel: RoomViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    lateinit var binding: RoomContentBinding
    @JvmField
    var membersAdapter: RoomMembersViewAdapter? = null
    /**
     * Built per view in onViewCreated with viewLifecycleOwner, so the balloon is tied to that
     * view's lifecycle.
     */
    var reactionBalloon: Balloon? = null

    /**
     * This is read when the fragment is constructed, so Prefs.getPreferences() must already be set by
     * then, or construction throws. If no uid is stored, the value is DEFAULT_VALUE, which is 0.
     */
    val agoraUid: Int = requirePrefs().getInt("agoraUid", DEFAULT_VALUE)

    // Shared preferences must be set up by the application before any access.
    private fun requirePrefs(): SharedPreferences = Prefs.getPreferences()
        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

    /**
     * The chosen route is kept in audioRole and persisted under "AUDIO_SOURCE" by enum name. Each
     * route then sets one icon and one service action. Example: PHONE stores "PHONE", shows the
     * phone icon and sends SPEAKER_OFF.
     */
    fun setAudioSource(audioSource: AudioRoute) {
        var icon: Int
        roomViewModel.audioRole = audioSource
        val audioName = audioSource.name
        requirePrefs().edit().putString("AUDIO_SOURCE", audioName).apply()

        val context = requireActivity()
        val serviceIntent = Intent(getContext(), RoomService::class.java)

        // The when is an expression over an enum, so it must cover every AudioRoute. A new route
        // value won't compile until it gets a branch here.
        val name: String = when (audioSource) {
            AudioRoute.SPEAKER -> {
                icon = R.drawable.ic_audio_speaker_enabled
                RoomService.ServiceAction.SPEAKER_ON.name
            }

            AudioRoute.PHONE -> {
                icon = R.drawable.ic_audio_phone_enabled
                RoomService.ServiceAction.SPEAKER_OFF.name
            }

            AudioRoute.AUDIO_OFF -> {
                icon = R.drawable.ic_audio_off_enabled
                RoomService.ServiceAction.REMOTE_AUDIO_OFF.name
            }
        }
        binding.controlsView.findViewById<ImageView>(R.id.speaker_control).setImageResource(icon)
        serviceIntent.setAction(name)
        context.startService(serviceIntent)
    }

    /**
     * Does nothing when roomInfo is null. The context is taken before launch, so the coroutine
     * doesn't call requireContext after the fragment may have detached, when it would throw.
     * Failures go to CoroutineErrorContext.exceptionContext.
     */
    fun changeUserAudioRole(userId: String, isSpeaker: Boolean) {
        val room = roomInfo
        if (room != null) {
            val context = requireContext()
            roomViewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                roomViewModel.changeMemberRole(context, room._id, userId, ChangeUserAudioLobbyRoleRequest(isSpeaker))
            }
        }
    }

    /**
     * Builds a new adapter from the parent view model's publishers and audience plus the three
     * per-uid maps, which may be null. The local uid is read again from prefs with the same 0
     * fallback as agoraUid.
     */
    fun setupMembersAdapter(userAudioRole: Map<Int, Boolean>?, userAudioState: Map<Int, Int>?, usersAudioOutputVolume: Map<Int, Int>?) {
        membersAdapter = RoomMembersViewAdapter(
            requireActivity(),
            lobbyViewModel.publishers,
            lobbyViewModel.audience,
            userAudioRole,
            userAudioState, usersAudioOutputVolume, requirePrefs().getInt("agoraUid", DEFAULT_VALUE), object : RoomMembersViewAdapter.OnUserProfileClickListener {
                // Tapping a member opens MemberOptionsSheet with whether the room has an audience,
                // whether the member is on mic, and the room permissions. Choices come back
                // through AudioRoomEventObserver into onMemberAction.
                override fun onUserProfileClick(memberInfo: RoomMemberInfo, isUserSpeakingOnMic: Boolean) {
                    MemberOptionsSheet(memberInfo, roomInfo?.hasAudience == true, isUserSpeakingOnMic, roomInfo?.permissions).show(childFragmentManager, tag)
                }
            }, lobbyViewModel.maxMemberItems, roomInfo?.roleIconMap
        )

        (binding.membersView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations are turned off just above so updates redraw items in place. The cast
        // throws if membersView is given an item animator that isn't a SimpleItemAnimator.
        binding.membersView.adapter = membersAdapter
    }

    /**
     * TextUtils.isEmpty is true for null or "", so sharing only happens with a non-empty link,
     * which means roomInfo was non-null at the check.
     */
    fun shareInviteLink() {
        if (!TextUtils.isEmpty(roomInfo?.inviteDynamicLink)) {
            AudioRoomCommonUtils.shareInviteLink(requireContext(), roomInfo!!.name, roomInfo!!.inviteDynamicLink)
        }
    }

    // Joins of ResultDispatcher 11 (room details loaded): header and controls from roomInfo; the
    // channel of another room is left before joinRoom.
    fun bindRoomHeader() = updateEmptyRoomView()
    fun bindRoomActions() = updateWatchPartyControls()
    val callViewModel get() = lazyOf(this)
    /**
     * Sends LEAVE_ROOM only when the latest bus event says a channel is joined and its key differs
     * from this room's agoraChannel. If no RoomEvent has been posted, nothing is sent.
     */
    fun leaveChannel() { val event = RoomRxBus.getLatest() as? RoomEvent
        if (event?.isJoined == true && event.channelKey != roomInfo?.agoraChannel) requireContext().startService(Intent(requireContext(), RoomService::class.java).setAction(RoomService.ServiceAction.LEAVE_ROOM.name)) }

    /** What the member options sheet asked for a member: a ban (RoomViewModel's ban call), or a report sheet for them. */
    fun onMemberAction(event: app.bottomsheet.AudioRoomEvent) {
        // All member actions need a room id, so nothing happens before roomInfo arrives.
        val room = roomInfo ?: return
        when (event) {
            is app.bottomsheet.AudioRoomEvent.OnBanSelected -> lobbyViewModel.joinRoom(requireContext(), room._id, event.member.id)
            is app.bottomsheet.AudioRoomEvent.ReportMemberSelected -> ui.ReportSheet().also { sheet ->
                // the description typed in the sheet goes with the member's report (ui.RoomUserReportFragment)
                sheet.listener = object : ui.ReportSheet.ReportListener {
                    // The description is read from the report sheet's report_desc view when the
                    // user submits. The cast throws if that view isn't found or isn't a TextView.
                    override fun onReportSubmitted() {
                        ui.RoomUserReportFragment().apply {
                            arguments = Bundle().apply {
                                // Keys are used exactly as spelled; the receiving fragment must
                                // read "rooom_id" and "member_id".
                                putString("rooom_id", room._id)
                                putString("member_id", event.member.id)
                                putParcelable("report_user_request", com.dravaro.network.reportUser.ReportUserRequest(
                                    (sheet.findCachedViewById(R.id.report_desc) as android.widget.TextView).text.toString()))
                            }
                        }.show(childFragmentManager, tag)
                    }
                }
            }.show(childFragmentManager, tag)
        }
    }

    /**
     * Packs the join parameters as extras for RoomService. Any missing roomArgs or roomInfo field
     * goes as a null extra, and JOIN_CHANNEL_MUTED falls back to true. Afterwards updateAudioState
     * refreshes the grid from whatever RoomEvent is already on the bus.
     */
    fun joinRoom() {
        val bundle = Bundle()
        bundle.putString("AUTH", roomInfo?.token)
        bundle.putString("CHANNEL_KEY", roomArgs?.channelKey)
        bundle.putString("ROOM_ID", roomArgs?.roomID)
        bundle.putString("CLUB_ID", roomArgs?.clubId)
        bundle.putInt("UID", requirePrefs().getInt("agoraUid", DEFAULT_VALUE))
        bundle.putString("CHANNEL_NAME", roomArgs?.channelName)
        bundle.putString("THUMBNAIL_URL", roomArgs?.thumbnail)
        bundle.putString("RTM_TOKEN", rtmToken)
        bundle.putBoolean("JOIN_CHANNEL_MUTED", roomInfo?.joinMuted ?: true)
        // The client role comes from AudioRoomCommonUtils.getParticipantType, which also accepts a
        // null roomInfo.
        bundle.putInt("CLIENT_ROLE", AudioRoomCommonUtils.getParticipantType(roomInfo))
        val context = requireActivity()
        val serviceIntent = Intent(getContext(), RoomService::class.java)
        serviceIntent.setAction(RoomService.ServiceAction.JOIN_ROOM.name)
        context.startService(serviceIntent.putExtras(bundle))
        updateAudioState()
    }

    /**
     * The maps come from the latest RoomEvent only if it is for this room's channelKey; otherwise
     * all three stay null. With no adapter, one is built from those maps. With an adapter, only
     * the non-null maps replace its values, so values from another channel's event never overwrite
     * this room's.
     */
    fun updateAudioState() {
        val eventObject = RoomRxBus.getLatest()
        var audioRole: Map<Int, Boolean>? = null
        var audioState: Map<Int, Int>? = null
        var audioVolume: Map<Int, Int>? = null

        // The event's userAudioState feeds mutedStates, its userAudioVolume feeds volumeInfo, and
        // its usersAudioOutputVolume feeds audioOutputVolumes.
        if (eventObject is RoomEvent && eventObject.channelKey == roomArgs?.channelKey) {
            audioRole = eventObject.userAudioState
            audioState = eventObject.userAudioVolume
            audioVolume = eventObject.usersAudioOutputVolume
        }

        if (membersAdapter == null) {
            setupMembersAdapter(audioRole, audioState, audioVolume)
        } else {
            if (audioRole != null) {
                membersAdapter!!.mutedStates = audioRole
            }

            if (audioState != null) {
                membersAdapter!!.volumeInfo = audioState
            }

            if (audioVolume != null) {
                membersAdapter!!.audioOutputVolumes = audioVolume
            }
        }

        // Refreshed on every call, even when no matching event was found, so the grid follows the
        // current roomInfo.
        membersAdapter?.hasAudience = roomInfo?.hasAudience == true

        membersAdapter?.updateMembersView()
    }

    /**
     * Publishers see only the mic control, and their raised hand is cleared. Everyone else sees an
     * enabled hand control whose activated state shows handRaised.
     */
    fun updateHandControls(publisher: Boolean) {
        if (publisher) {
            binding.controlsView.findViewById<ImageView>(R.id.mic_control).visibility = View.VISIBLE
            binding.controlsView.findViewById<ImageView>(R.id.hand_control).visibility = View.GONE
            handRaised = false
        } else {
            binding.controlsView.findViewById<ImageView>(R.id.mic_control).visibility = View.GONE
            binding.controlsView.findViewById<ImageView>(R.id.hand_control).visibility = View.VISIBLE
            binding.controlsView.findViewById<ImageView>(R.id.hand_control).isEnabled = true
            binding.controlsView.findViewById<ImageView>(R.id.hand_control).setActivated(handRaised)
        }
    }

    /**
     * The mic shows as active only when the latest bus event is for this channel and reports
     * micOn. Any other event, or none, shows it as inactive.
     */
    fun updateMicState() {
        val obserObject = RoomRxBus.getLatest()
        val micRef = binding.controlsView.findViewById<ImageView>(R.id.mic_control)
        micRef.setActivated(obserObject is RoomEvent && obserObject.channelKey == roomArgs?.channelKey && obserObject.micOn)
    }

    /**
     * The !! operators throw if roomArgs, its clubId or roomID, or the reaction is null. If no
     * RoomMessenger is registered, nothing is sent. Note the club-then-room order here, unlike
     * subscribe and unsubscribe, which take room then club.
     */
    fun sendReaction(reaction: String?) {
        ServiceRegistry.getService(RoomMessenger::class.java)?.sendLobbyReaction(roomArgs!!.clubId!!, roomArgs!!.roomID!!, reaction!!)
    }

    /**
     * The watch party button shows only when permissions contain "createWatchParty_room".
     * raised_hands is made visible for host or admin roles in rooms with an audience, but nothing
     * here hides it again. The hand and mic controls then follow roomInfo.publisher.
     */
    fun updateWatchPartyControls() {
        if (roomInfo != null) {
            val controlView = binding.controlsView
            controlView.findViewById<ImageView>(R.id.watch_party_button).visibility = if (roomInfo!!.permissions.find {
                    it == "createWatchParty_room"
                } != null) View.VISIBLE else View.GONE
            if (AudioRoomCommonUtils.isHostOrAdminRole(roomInfo?.role ?: "") && roomInfo!!.hasAudience) {
                controlView.findViewById<ImageView>(R.id.raised_hands).visibility = View.VISIBLE
            }
            updateHandControls(roomInfo!!.publisher)
        }
    }

    fun updateEmptyRoomView() {
        // the room's member listener outlives the view (a member leaves after the room was closed)
        if (view == null) return
        roomInfo?.let { roomInfoValue ->
            if (lobbyViewModel.getTotalMemberCount() > 1) {
                empty_room_invite_view?.visibility = View.GONE
            } else {
                empty_room_invite_view?.visibility = View.VISIBLE
                // Only hosts get the invite button and the owner icon and text. Otherwise the
                // layout's defaults stay as they are.
                if (roomInfoValue.host) {
                    empty_room_invite_button?.visibility = View.VISIBLE
                    empty_room_invite_image?.setImageResource(R.drawable.owner_invite_icon)
                    empty_room_invite_text?.text = resources.getString(R.string.empty_audio_room_owner_invite_text)
                }
            }

            // A null parent gives null and skips the bind. A parent of any other type throws
            // ClassCastException from this cast.
            val roomDetailsContainerFragment = getParentFragment() as RoomDetailsContainerFragment?

            if (roomDetailsContainerFragment != null) {
                roomDetailsContainerFragment.bindRoomInfo(roomInfoValue)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            roomArgs = it.getParcelable("ROOM_DETIALS_ARGS")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local shadows the roomViewModel property: in this method, "roomViewModel" means the
        // parent's lobbyViewModel, and the grandparent's model is reached through
        // this.roomViewModel.
        val roomViewModel = lobbyViewModel
        val channelKey = roomArgs?.channelKey

        // The listener gets this fragment so member changes can reach it, and updateEmptyRoomView
        // guards against a missing view.
        roomViewModel.memberChangeListener = MemberEventListener(this)

        val genericListener = ServiceRegistry.getService(ChatListener::class.java)
        // Each ChatListener call looks the service up again and is skipped if no listener is
        // registered. getString with a "" default is non-null here unless prefs hold a null, which
        // !! would throw on.
        if (genericListener != null) {
            genericListener.onWarningReport(roomViewModel.maxMemberItems, roomViewModel.memberListener, channelKey, requirePrefs().getString("primary_club", "")!!)
        }

        val chatListener = ServiceRegistry.getService(ChatListener::class.java)
        if (chatListener != null) {
            chatListener.onStateUpdate(channelKey, roomViewModel.watchPartyListener)
        }

        val observable = ServiceRegistry.getService(ChatListener::class.java)
        if (observable != null) {
            observable.onStreamStatus(channelKey, roomViewModel.memberCountListener)
        }

        roomArgs?.let { roomArgs ->
            val occurredRoomViewModel = this.roomViewModel
            // Subscribes once per view creation; the !! throws if roomArgs lacks roomID or clubId.
            // The matching unsubscribe is in onDestroy, which runs once for the fragment.
            ServiceRegistry.getService(RoomMessenger::class.java)?.subscribeLobbyReaction(roomArgs.roomID!!, roomArgs.clubId!!, occurredRoomViewModel.mqttCallback)
        }

        // Inflated after the listeners are registered, so any listener callback that touches
        // binding before this line returns would hit the uninitialized lateinit.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_room_audio_lobby, container, false)
        return binding.root
    }

    /** The room events this view follows; a closed room's view follows none. */
    private var roomEventsSubscription: io.reactivex.disposables.Disposable? = null

    override fun onDestroyView() {
        // Disposing here pairs with the subscription made in onViewCreated, so recreating the view
        // doesn't stack bus subscriptions.
        roomEventsSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        roomArgs?.let { roomArgs ->
            ServiceRegistry.getService(RoomMessenger::class.java)?.unsubscribeLobbyReaction(roomArgs.roomID!!, roomArgs.clubId!!)
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Joins only for request code 2121 with a non-empty result whose first permission was
        // granted. A denied or cancelled request does nothing.
        if (requestCode == 2121 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            joinRoom()
        }
    }

    override fun onResume() {
        super.onResume()
        // The analytics event fires on every resume once roomInfo is set. The club id falls back
        // to "" and the member count is sent as a string.
        roomInfo?.let {
            val clubId = roomInfo!!.club?._id ?: ""
            val properties = listOf(
                Property("club_id", clubId),
                Property("room_id", roomInfo!!._id),
                Property("current_users", lobbyViewModel.getTotalMemberCount().toString()),
                Property("user_id", requirePrefs().getString("user_id", "") ?: "")
            )
            AnalyticsApiImpl.trackWithProperties(requireContext(), "enter_audio_lobby", properties)
        }

        Log.d("RoomsDetailsFragment", " #### updateMembersView: ")
        // With no members loaded yet, the empty view and audio state wait for later updates. The
        // watch party controls are refreshed regardless.
        if (lobbyViewModel.getTotalMemberCount() > 0) {
            updateEmptyRoomView()
            updateAudioState()
        }
        updateWatchPartyControls()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drops the adapter from any previous view, so setupMembersAdapter below binds a fresh one
        // to this view's RecyclerView.
        membersAdapter = null

        roomViewModel.raiseHandResult.observe(viewLifecycleOwner, RoomStateObserver(this, 0))

        lobbyViewModel.roomDetailsState.observe(viewLifecycleOwner, ResultDispatcher(this, 11))

        roomViewModel.roomEvents.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 10))

        eventViewModel.roomPusherEvents.observe(viewLifecycleOwner, ObserverDispatcher(this, 7))

        lobbyViewModel.roomDetailsRefreshState.observe(viewLifecycleOwner, DispatchingObserver(this, 10))

        lobbyViewModel.memberCount.observe(viewLifecycleOwner, ObserverDispatch(this, 7))

        roomViewModel.reactions.observe(viewLifecycleOwner, RoomStateObserver(this, 1))

        // getContentIfNotHandled hands each member action to onMemberAction at most once.
        app.bottomsheet.AudioRoomEventObserver.events.observe(viewLifecycleOwner) { it.getContentIfNotHandled()?.let(::onMemberAction) }

        // Computed from roomInfo as it stands when the view is created, and it shadows the isHost
        // field. If roomInfo is still null, the role is "" when the balloon is built.
        val isHost = AudioRoomCommonUtils.isHostOrAdminRole(roomInfo?.role ?: "")
        reactionBalloon = ReactionBalloonFactory(isHost).create(requireContext(), viewLifecycleOwner)
        // One listener serves all seven reaction views. Dismissing the balloon goes to
        // RoomUnitLambda.
        reactionBalloon?.let { balloon ->
            val reactionClickListener = ClickActionListener(4, this@AudioChannelHost, balloon)

            balloon.getContentView().findViewById<ImageView>(R.id.love).setOnClickListener(reactionClickListener)
            balloon.getContentView().findViewById<ImageView>(R.id.laugh).setOnClickListener(reactionClickListener)
            balloon.getContentView().findViewById<ImageView>(R.id.hundred).setOnClickListener(reactionClickListener)
            balloon.getContentView().findViewById<ImageView>(R.id.claps).setOnClickListener(reactionClickListener)
            balloon.getContentView().findViewById<ImageView>(R.id.poop).setOnClickListener(reactionClickListener)
            balloon.getContentView().findViewById<ImageView>(R.id.down_hand).setOnClickListener(reactionClickListener)
            balloon.getContentView().findViewById<ImageView>(com.razorpay.R.id.none).setOnClickListener(reactionClickListener)

            balloon.setOnBalloonDismissListener(RoomUnitLambda(this))
        }

        // Sets the mic state from the bus before the click listeners go on, so a rebuilt view
        // shows the current mic state.
        updateMicState()
        binding.controlsView.findViewById<ImageView>(R.id.mic_control).setOnClickListener(FragmentClickListener(this, 1))
        binding.controlsView.findViewById<ImageView>(R.id.hand_control).setOnClickListener(BackClickListener(this, 20))
        binding.controlsView.findViewById<ImageView>(R.id.speaker_control).setOnClickListener(RoomMenuClickListener(this, 1))
        binding.controlsView.findViewById<ImageView>(R.id.audio_room_reactions).setOnClickListener(ClickDispatcher(this, 21))
        binding.controlsView.findViewById<ImageView>(R.id.raised_hands).setOnClickListener(RoomClickListener(this, 1))
        binding.controlsView.findViewById<ImageView>(R.id.share_room).setOnClickListener(RoomInfoClickListener(this, 1))

        // The grid has 12 spans, and MemberSpanSizeLookup decides how many of them each item
        // takes.
        val gridLayoutManager = GridLayoutManager(requireContext(), 12)
        binding.membersView.setLayoutManager(gridLayoutManager)
        gridLayoutManager.setSpanSizeLookup(MemberSpanSizeLookup(this))
        binding.membersView.setLayoutManager(gridLayoutManager)
        binding.swipeRefresh.setOnRefreshListener(com.google.firebase.messaging.RoomMultiCallback(this, 10))
        binding.controlsView.findViewById<ImageView>(R.id.watch_party_button).setOnClickListener(RoomMenuClickListener(this, 0))

        val eventObservable = RoomRxBus.ofType(RoomEvent::class.java)
        val roomViewModel = this.roomViewModel
        // Each event is set on the main thread in turn (postValue would keep only the last of a burst, losing a join).
        roomEventsSubscription = eventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { roomViewModel.roomEvents.value = it as RoomEvent }

        empty_room_invite_button.setOnClickListener(FragmentClickListener(this, 0))
        // Starts with no audio maps; later updateAudioState calls fill them in from matching
        // RoomEvents.
        setupMembersAdapter(null, null, null)

        // The onboarding sheet is shown only the first time.
        if (requirePrefs().getBoolean(FeatureFlag.BOTTOMSHEET_PROFILE_ONBOARDING.value, true)) {
            requirePrefs().edit().putBoolean(FeatureFlag.BOTTOMSHEET_PROFILE_ONBOARDING.value, false).apply()
            ClubProfileOnboardingSheet().show(childFragmentManager, ClubProfileOnboardingSheet::class.java.simpleName)
        }
    }

    companion object {
        /**
         * The fallback uid for every "agoraUid" read: the field, the adapter and the JOIN_ROOM
         * extras.
         */
        const val DEFAULT_VALUE: Int = 0
    }
}
