package com.dravaro.ui.room.chat

import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.chat2.RoomChatViewModel
import app.room.details.RoomViewModel
import androidx.annotation.Keep
import gg.veldafen.chat.ui.data.RoomChatMessage
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import android.net.Uri
import app.bottomsheet.ChatMessageSheet
import chat.videopreview.MediaMessagePreviewFragment
import chat.videopreview.VideoMessagePreviewFragment
import com.dravaro.service.ChatFileUploadService
import com.dravaro.util.RoomChatUtil
import com.dravaro.util.RoomMediaUtil
import com.dravaro.util.StorageUtils
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import mime.getMimeType
import app.chat2.ChatActionClickListener
import app.chat2.ChatFileActivityResultHandler
import app.chat2.ChatInputWatcher
import app.chat2.ChatListUpdater
import app.chat2.ChatMessagesAdapter
import app.chat2.ChatNoteClickListener
import app.chat2.ChatObserver
import app.chat2.ChatRoomObserver
import app.chat2.ChatScrollListener
import app.chat2.KeyboardVisibilityListener
import app.chat2.RoomChatCallback
import app.chat2.RoomChatClickListener
import app.chat2.ReadOffsetUpdater
import app.room.details.RoomMetaDataCallback
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import mqtt.RoomMessenger
import app.chat2.SendMessageClickListener
import app.chat4.RoomChatRepository
import app.registry.ServiceRegistry
import app.room.data.ChatFilesSaved
import app.rooms.adapter.RoomSharedViewModel
import chat.events.ChatListener
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.util.AudioRoomCommonUtils.hasBypassMaxCharLimitPermission
import com.dravaro.util.AudioRoomCommonUtils.hasBypassSameChatTimeoutPermission
import com.dravaro.util.AudioRoomCommonUtils.hasDeleteChatPermission
import com.dravaro.util.AudioRoomCommonUtils.hasEditRoomPermission
import com.dravaro.util.RoomPermissionUtil
import com.dravaro.worker.FileDownloadWorker
import com.pixplicity.easyprefs.library.Prefs
import database.StreamerDatabaseClient
import gg.veldafen.android.R
import gg.veldafen.chat.ui.widgets.ReplyToChatPreviewMessageView
import roommembers.RoomDetailsArgs
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.util.RoomChatEventTrackerHelper

class RoomChatFragment : Fragment(), ChatMessageSheet.ActionListener,
    VideoMessagePreviewFragment.MessageListener, MediaMessagePreviewFragment.SendCallback {

    /**
     * Drives the chat input UI. The last state is kept in chatViewModel.chatInputState.
     */
    enum class InputState {
        INITIALIZED,
        KEYBOARD_OPEN,
        KEYBOARD_CLOSED,
        TYPING_INITIALIZED,
        TYPING_IN_PROGRESS,
        ERROR_CHAR_LIMIT,
        ERROR_MSG_TIMEOUT,
        ERROR_CONTAINS_LINK,
        MESSAGE_SENT,
        WAITING_SLOW_MODE,
        WAITING_SLOW_MODE_END,
    }

    @Keep
    data class InputStateMetaData(
        val textLength: Int? = null,
        val message: String? = null,
        val errorMessage: String? = null
    )

    /** Message changes of the room chat, reported by RoomChatViewModel. */
    interface RoomChatListener {
        /** Older messages loaded above the list. */
        fun onMessagesLoaded(messages: ArrayList<RoomChatMessage>)

        /** A message changed. */
        fun onMessageEdited(message: RoomChatMessage)

        /** A new message arrived. */
        fun onMessageLongPressed(message: RoomChatMessage)

        /** A message was removed. */
        fun onReplyRequested(message: RoomChatMessage)
    }

    // Shared with the parent fragment; holds the message currently being replied to.
    val chatViewModel: RoomChatViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Scoped to the parent fragment, so sibling fragments under it share this instance.
     */
    val roomViewModel: RoomViewModel by viewModels(ownerProducer = { requireParentFragment() })

    var roomInfo: RoomInfo? = null

    var eventTracker: RoomChatEventTrackerHelper? = null

    var replyPreview: View? = null

    /** Room and club of this chat, from the "ROOM_DETIALS_ARGS" argument. */
    var roomDetailsArgs: RoomDetailsArgs? = null

    /** Pusher events of the room, shared with the parent fragment. */
    val eventViewModel: RoomSharedViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** Created once per fragment, so it survives view recreation. */
    var chatAdapter: ChatMessagesAdapter? = null
    var layoutManager: LinearLayoutManager? = null

    /** Files of this room saved by FileDownloadWorker; their download state is shown on the rows. */
    var pendingItems: List<ChatFilesSaved>? = null

    /** Shown on the new-message badge and reset to 0 once the last item is visible. */
    var unreadCount: Int = 0
    var maxCharCount: Int = 0

    /** Seconds before the same text may be sent again. */
    var maxMessageLength: Int = 0
    val chatTimeLimit: Int get() = maxMessageLength
    var countDownTimer: CountDownTimer? = null
    var mediaLauncher: ActivityResultLauncher<Intent>? = null

    /** Opens the system picker for one image or video; see onMediaPicked. */
    var mediaPicker: ImagePickerLauncher? = null

    /** The picked image or video while its preview is open. */
    var selectedMedia: Uri? = null

    val userId: String get() = Prefs.getString("user_id", "")
    val primaryClubName: String get() = Prefs.getString("primary_club_name", "")
    val primaryClubThumbnail: String get() = Prefs.getString("primary_club_thumbnail", "")

    /** Filled by getViewById and emptied in onDestroyView. */
    private val viewCache = HashMap<Int, View>()

    // Looks a view up in the fragment's view once and caches it until the view is destroyed.
    fun getViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    fun findCachedViewById(id: Int): View? = getViewById(id)

    private fun hideReplyToMessagePreview() {
        replyPreview?.visibility = View.GONE
    }

    // Hides the reply preview and reports the dismissal for the current room.
    fun closeReplyToMessagePreview() {
        hideReplyToMessagePreview()
        // Without a tracker nothing is logged, but the preview has already been hidden.
        val tracker = eventTracker ?: return
        val room = roomInfo
        val replyMessageType = chatViewModel.replyToMessage?.type
        // Any non-audio type, and a null room, report as a chat room.
        val eventName = if (room?.roomType == RoomType.AUDIO.value) {
            "send_dismiss_reply_audioroom"
        } else {
            "send_dismiss_reply_chatroom"
        }
        // No event when roomInfo is null; a missing club id, role or reply type is sent as an
        // empty string.
        if (room != null) {
            AnalyticsApiImpl.trackWithProperties(
                tracker.context,
                eventName,
                listOf(
                    Property("club_id", room.club?._id ?: ""),
                    Property("room_id", room._id),
                    Property("reply_message_type", replyMessageType ?: ""),
                    Property("user_role", room.role ?: "")
                )
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventTracker = RoomChatEventTrackerHelper(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one the caller uses, spelling included.
        roomDetailsArgs = arguments?.getParcelable("ROOM_DETIALS_ARGS")
        mediaLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatFileActivityResultHandler(this)
        )
        mediaPicker = registerImagePicker { images -> images.firstOrNull()?.let { onMediaPicked(it.uri) } }
        chatAdapter = ChatMessagesAdapter().apply {
            clickListener = RoomChatCallback(this@RoomChatFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subscribes to room events each time the view is created, and onDestroy unsubscribes the
        // same room id. Throws if Prefs was never initialised.
        roomDetailsArgs?.let {
            val viewModel = roomViewModel
            val context = requireContext()
            val localRoomId = it.roomID
            val eventsService = ServiceRegistry.getService(RoomMessenger::class.java)
            if (eventsService != null) {
                val clubName = Prefs.getPreferences()
                    .getString("primary_club_name", "")!!
                val accessToken = Prefs.getPreferences()
                    .getString("access_token", "")!!
                eventsService.subscribeRoomMetaData(
                    context,
                    clubName,
                    accessToken,
                    localRoomId,
                    RoomMetaDataCallback(viewModel)
                )
            }
        }
        return inflater.inflate(R.layout.fragment_room_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to the view lifecycle. Leaving a chat room logs leave_chatroom.
        // Back then pops the nav stack, or finishes the activity when nothing was popped.
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                roomInfo?.let {
                    if(it.roomType == RoomType.CHAT.value) {
                        val params = listOf(
                            Property("club_id", it.club?._id ?: ""),
                            Property("room_id", it._id),
                            Property(
                                "user_id",
                                Prefs.getPreferences()
                                    .getString("user_id", "") ?: ""
                            )
                        )
                        AnalyticsApiImpl.trackWithProperties(requireContext(), "leave_chatroom", params)
                    }
                }
                if (this@RoomChatFragment.findNavController()
                        .popBackStack()
                ) {
                    return
                } else {
                    requireActivity().finish()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false).apply {
            // Lays items out from the bottom, so a short chat sits against the input.
            stackFromEnd = true
        }
        val chatsList = getViewById(R.id.chatsRV) as RecyclerView
        chatsList.layoutManager = layoutManager
        chatsList.adapter = chatAdapter
        chatsList.addOnScrollListener(ChatScrollListener(this))
        chatViewModel.chatListener = ChatListUpdater(this)
        StreamerDatabaseClient.streamerDatabase?.chatFileDao()
            ?.observeFilesByRoom(roomDetailsArgs?.roomID ?: "")
            ?.observe(viewLifecycleOwner, ChatObserver(this, 0))
        roomViewModel.roomDetailsState.observe(viewLifecycleOwner, ChatRoomObserver(this, 0))
        (getViewById(R.id.submit_btn) as ImageView).setOnClickListener(SendMessageClickListener(this, 1))
        (getViewById(R.id.payments_text) as EditText).addTextChangedListener(ChatInputWatcher(this))
        (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).setOnClickListener(RoomChatClickListener(this, 0))
        (getViewById(R.id.create_poll) as ImageView).setOnClickListener(RoomChatClickListener(this, 1))
        (getViewById(R.id.upload_image) as ImageView).setOnClickListener(ChatActionClickListener(this, 1))
        (getViewById(R.id.upload_file) as ImageView).setOnClickListener(ChatNoteClickListener(this, 1))
        (getViewById(R.id.pin_place) as ImageView).setOnClickListener(ChatActionClickListener(this, 0))
        (getViewById(R.id.close_button) as ImageView).setOnClickListener(ChatActionClickListener(this, 2))
        (getViewById(R.id.expand_note) as ImageView).setOnClickListener(ChatNoteClickListener(this, 0))
        requireActivity().window?.decorView?.viewTreeObserver
            ?.addOnGlobalLayoutListener(KeyboardVisibilityListener(this))
    }

    override fun onPause() {
        super.onPause()
        roomInfo?.let {
            val roomId = it._id
            val clubId = it.club?._id
            val userId = userId
            // Asks the realtime tree to store the read offset only when there are unseen ones.
            if (chatViewModel.unseenMessages.size > 0) {
                val chatRepo = ServiceRegistry.getService(
                    ChatListener::class.java
                )
                chatRepo?.onSendPayload(
                    roomId,
                    clubId,
                    ReadOffsetUpdater(userId, roomId, clubId, chatViewModel)
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the countdown while the fragment is not visible.
        countDownTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        val args = roomDetailsArgs ?: return
        ServiceRegistry.getService(ChatListener::class.java)
            ?.onAuthResult(args.roomID, args.clubId, chatViewModel.childListener)
        roomDetailsArgs?.let {
            ServiceRegistry.getService(
                RoomMessenger::class.java
            )?.unsubscribeRoomMetaData(
                it.roomID
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view hierarchy.
        viewCache.clear()
    }

    fun updateReplyPermission() {
        // Without "privilegedChat_room" the reply input is swapped for the disabled notice.
        // Nothing here restores it.
        if (roomInfo?.permissions?.firstOrNull { it == "privilegedChat_room" } == null) {
            (getViewById(R.id.reply_in_chat_disabled) as AppCompatTextView).visibility = View.VISIBLE
            (getViewById(R.id.chat_Input_error_container) as LinearLayout).visibility = View.GONE
            (getViewById(R.id.reply_in_chat) as ConstraintLayout).visibility = View.GONE
        }
    }

    fun setInputState(state: InputState, data: InputStateMetaData?) {
        // Re-entering the current state is ignored, so a repeated ERROR_MSG_TIMEOUT or
        // WAITING_SLOW_MODE does not restart its timer. The state is stored before its branch
        // runs, even when that branch returns early.
        if (chatViewModel.chatInputState == state) {
            return
        }
        chatViewModel.chatInputState = state
        val errorMessage = data?.errorMessage ?: ""
        when (state) {
            InputState.INITIALIZED -> {
                // Users who may bypass the character limit never see the counter.
                if (roomInfo?.permissions.hasBypassMaxCharLimitPermission()
                ) {
                    (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                }
                // Keeps an existing count. Only an empty counter is reset to "0/max", for example
                // "0/500".
                if ((getViewById(R.id.character_count) as TextView).text.isEmpty()) {
                    (getViewById(R.id.character_count) as TextView).text = "0/$maxCharCount"
                }
                if ((getViewById(R.id.payments_text) as EditText).text.isEmpty()) {
                    (getViewById(R.id.submit_btn) as ImageView).visibility = View.GONE
                    showSendDisabled()
                } else {
                    (getViewById(R.id.submit_btn) as ImageView).visibility = View.VISIBLE
                    showSendEnabled()
                }
                showInputError(null, false)
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                (getViewById(R.id.submit_btn) as ImageView).isEnabled = true
                (getViewById(R.id.submit_btn) as ImageView).isClickable = true
                chatViewModel.canSendMessage = true
            }
            InputState.KEYBOARD_OPEN -> {
                if (roomInfo?.permissions.hasBypassMaxCharLimitPermission()
                ) {
                    (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    // The counter stays hidden while a countdown is on screen.
                    if ((getViewById(R.id.timer_count) as TextView).visibility != View.VISIBLE) {
                        (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                    }
                }
            }
            InputState.KEYBOARD_CLOSED -> {
                if (roomInfo?.permissions.hasBypassMaxCharLimitPermission()
                ) {
                    (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    if ((getViewById(R.id.payments_text) as EditText).text.isNotEmpty()) {
                        // With text entered and a countdown running, the countdown keeps the slot.
                        if ((getViewById(R.id.timer_count) as TextView).visibility == View.VISIBLE) {
                            (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                        } else {
                            (getViewById(R.id.character_count) as TextView).visibility =
                                View.VISIBLE
                        }
                    } else {
                        (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                    }
                }
                if ((getViewById(R.id.payments_text) as EditText).text.isEmpty()) {
                    (getViewById(R.id.submit_btn) as ImageView).visibility = View.GONE
                }
            }
            InputState.TYPING_INITIALIZED -> {
                // While canSendMessage is false, typing leaves the slow-mode countdown and the
                // disabled button in place.
                if (!chatViewModel.canSendMessage) {
                    return
                }
                (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                showSendDisabled()
                showInputError(null, false)
            }
            InputState.TYPING_IN_PROGRESS -> {
                if (!chatViewModel.canSendMessage) {
                    return
                }
                (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                showSendEnabled()
                showInputError(null, false)
            }
            InputState.ERROR_CHAR_LIMIT -> {
                if (!chatViewModel.canSendMessage) {
                    return
                }
                // Users allowed past the character limit get no error.
                if(roomInfo?.permissions.hasBypassMaxCharLimitPermission()) {
                    return
                }
                showSendEnabled()
                showInputError(errorMessage, true)
            }
            // Shown regardless of canSendMessage, unlike the typing and char-limit branches.
            InputState.ERROR_CONTAINS_LINK -> {
                showSendDisabled()
                showInputError(errorMessage, true)
            }
            InputState.ERROR_MSG_TIMEOUT -> {
                // Users allowed past the timeout get no countdown, though the state is still
                // recorded.
                if (roomInfo?.permissions.hasBypassSameChatTimeoutPermission()
                ) {
                    return
                }
                showSendDisabled()
                showInputError(errorMessage, true)
                (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                (getViewById(R.id.timer_count) as TextView).visibility = View.VISIBLE
                // Only one timer may write timer_count, so the previous one is cancelled before a
                // new one replaces it.
                countDownTimer?.cancel()
                // Runs only for what is left of the timeout since the last sent message. A 60000
                // ms timeout with the last message sent 15000 ms ago gives 45000 ms, ticking once
                // a second. With no last message the elapsed time counts from 0, so the remainder
                // is negative and CountDownTimer calls onFinish at once.
                countDownTimer = object : CountDownTimer(
                    chatViewModel.messageTimeout - (System.currentTimeMillis() - (chatViewModel.lastSentMessage?.clientTimestamp
                        ?: 0)),
                    1000L
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Splits the remainder into m:ss. 65000 ms shows 1:05 and 45000 ms shows
                        // 0:45. The zero pad applies only below 10 seconds.
                        val seconds = (millisUntilFinished / 1000) % 60
                        val minutes = (millisUntilFinished / 1000) / 60
                        if (seconds < 10) {
                            (getViewById(R.id.timer_count) as TextView).text =
                                "$minutes:0$seconds"
                        } else {
                            (getViewById(R.id.timer_count) as TextView).text =
                                "$minutes:$seconds"
                        }
                    }

                    override fun onFinish() {
                        (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                        (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                        showInputError(null, false)
                        showSendEnabled()
                    }
                }.start()
            }
            InputState.MESSAGE_SENT -> {
                (getViewById(R.id.chat_Input_error_container) as LinearLayout).visibility = View.GONE
                (getViewById(R.id.character_count) as TextView).text = "0/$maxCharCount"
                (getViewById(R.id.payments_text) as EditText).text.clear()
                showSendDisabled()
                resetReplyPreview()
                if (roomViewModel.slowModeEnabled.value == true) {
                    if (roomInfo?.permissions?.firstOrNull { it == "bypassSlowMode_room" } == null) {
                        // Recurses into WAITING_SLOW_MODE only when slow mode is on and the room
                        // permissions lack "bypassSlowMode_room". The MESSAGE_SENT state stored
                        // above is then replaced.
                        setInputState(InputState.WAITING_SLOW_MODE, null)
                    }
                }
            }
            InputState.WAITING_SLOW_MODE -> {
                showSendDisabled()
                (getViewById(R.id.submit_btn) as ImageView).isEnabled = false
                (getViewById(R.id.submit_btn) as ImageView).isClickable = false
                (getViewById(R.id.character_count) as TextView).visibility = View.INVISIBLE
                (getViewById(R.id.timer_count) as TextView).visibility = View.VISIBLE
                countDownTimer?.cancel()
                // Blocks the typing and char-limit branches until WAITING_SLOW_MODE_END or
                // INITIALIZED sets it back to true.
                chatViewModel.canSendMessage = false
                // Same remainder rule as the message timeout, using slowModeDuration. A 30000 ms
                // slow mode with the last message sent 10000 ms ago waits 20000 ms.
                countDownTimer = object : CountDownTimer(
                    chatViewModel.slowModeDuration - (System.currentTimeMillis() - (chatViewModel.lastSentMessage?.clientTimestamp
                        ?: 0)),
                    1000L
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        val seconds = (millisUntilFinished / 1000) % 60
                        val minutes = (millisUntilFinished / 1000) / 60
                        if (seconds < 10) {
                            (getViewById(R.id.timer_count) as TextView).text =
                                "$minutes:0$seconds"
                        } else {
                            (getViewById(R.id.timer_count) as TextView).text =
                                "$minutes:$seconds"
                        }
                    }

                    override fun onFinish() {
                        // Goes through onInputStateChanged so the stored state moves on to
                        // WAITING_SLOW_MODE_END. The same-state check then lets the next
                        // WAITING_SLOW_MODE start a new timer.
                        setInputState(InputState.WAITING_SLOW_MODE_END, null)
                    }
                }.start()
            }
            InputState.WAITING_SLOW_MODE_END -> {
                (getViewById(R.id.submit_btn) as ImageView).isEnabled = true
                (getViewById(R.id.submit_btn) as ImageView).isClickable = true
                chatViewModel.canSendMessage = true
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                if ((getViewById(R.id.payments_text) as EditText).text.isEmpty()) {
                    showSendDisabled()
                } else {
                    showSendEnabled()
                }
            }
            else -> {}
        }
    }

    /**
     * Error mode shows the message with a yellow border. Clearing hides it and restores the grey
     * border.
     */
    fun showInputError(message: String?, shouldShow: Boolean) {
        if (shouldShow) {
            (getViewById(R.id.tv_chat_error) as TextView).text = message
            (getViewById(R.id.chat_Input_error_container) as LinearLayout).visibility = View.VISIBLE
            (getViewById(R.id.chat_text_container) as ConstraintLayout).background =
                resources.getDrawable(
                    R.drawable.send_message_background_rounded_border_yellow
                )
        } else {
            (getViewById(R.id.chat_Input_error_container) as LinearLayout).visibility = View.GONE
            (getViewById(R.id.chat_text_container) as ConstraintLayout).background =
                resources.getDrawable(
                    R.drawable.send_message_background_rounded_border_grey_black
                )
        }
    }

    /**
     * The send button replaces the upload buttons. Room managers also lose the pin and poll
     * buttons while send is shown.
     */
    fun showSendEnabled() {
        (getViewById(R.id.submit_btn) as ImageView).visibility = View.VISIBLE
        (getViewById(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_chat_enable)
        (getViewById(R.id.upload_file) as ImageView).visibility = View.GONE
        (getViewById(R.id.upload_image) as ImageView).visibility = View.GONE
        if (roomInfo?.permissions.hasEditRoomPermission()
        ) {
            (getViewById(R.id.pin_place) as ImageView).visibility = View.GONE
            (getViewById(R.id.create_poll) as ImageView).visibility = View.GONE
        }
    }

    /**
     * Mirror of showSendEnabled. The upload buttons come back, and for room managers so do pin and
     * poll, while send is hidden.
     */
    fun showSendDisabled() {
        (getViewById(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_chat_disable)
        (getViewById(R.id.submit_btn) as ImageView).visibility = View.GONE
        (getViewById(R.id.upload_file) as ImageView).visibility = View.VISIBLE
        (getViewById(R.id.upload_image) as ImageView).visibility = View.VISIBLE
        if (roomInfo?.permissions.hasEditRoomPermission()
        ) {
            (getViewById(R.id.pin_place) as ImageView).visibility = View.VISIBLE
            (getViewById(R.id.create_poll) as ImageView).visibility = View.VISIBLE
        }
    }

    /**
     * Clears the reply target, then sets the poll margin according to whether the scroll-to-bottom
     * button is still visible.
     */
    fun resetReplyPreview() {
        (getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility = View.GONE
        chatViewModel.replyToMessage = null
        (getViewById(R.id.reply_in_chat) as ConstraintLayout)
            .setBackgroundColor(resources.getColor(R.color.transparent))
        if((getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility != View.VISIBLE) {
            resetPollMargin()
        } else {
            adjustBottomMargin()
        }
    }

    override fun onMoreAction(message: RoomChatMessage?) {
        message?.let {
            // The reply target is set before the preview is shown, and the preview's close action
            // resets it.
            chatViewModel.replyToMessage = it
            val replyPreview = getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView
            replyPreview.binding.userName.text = it.sender
            replyPreview.binding.messageText.text = it.message
            replyPreview.binding.close.setOnClickListener { resetReplyPreview() }
            (getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility = View.VISIBLE
            (getViewById(R.id.reply_in_chat) as ConstraintLayout)
                .setBackgroundColor(resources.getColor(R.color.turnipBlackBackground))
            eventTracker?.let { tracker ->
                val roomInfo = roomInfo
                val replyMessageType = chatViewModel.replyToMessage?.type
                // Audio rooms log send_reply_chat_audioroom and every other type logs
                // send_reply_chat_chatroom.
                val event = when(roomInfo?.roomType) {
                    RoomType.AUDIO.value -> "send_reply_chat_audioroom"
                    else -> "send_reply_chat_chatroom"
                }
                roomInfo?.let { roomInfo ->
                    val params = listOf(
                        Property("club_id", roomInfo.club?._id ?: ""),
                        Property("room_id", roomInfo._id),
                        Property("reply_message_type", replyMessageType ?: ""),
                        Property("user_role", roomInfo.role ?: "")
                    )
                    AnalyticsApiImpl.trackWithProperties(tracker.context, event, params)
                }
            }
            adjustBottomMargin()
        }
    }

    fun incrementNewMessageCount() {
        unreadCount++
        if(unreadCount > 9) (getViewById(R.id.tv_new_message_count) as TextView).text = "9+" else (getViewById(R.id.tv_new_message_count) as TextView).text = unreadCount.toString()
        (getViewById(R.id.tv_new_message_count) as TextView).visibility = View.VISIBLE
        (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility = View.VISIBLE
    }

    fun updateScrollToBottomButton() {
        // Skipped when no item is laid out, and the button is then shown.
        if (layoutManager?.findLastVisibleItemPosition() != RecyclerView.NO_POSITION) {
            // True only when the last item is visible. With 50 items, the last visible position
            // must be 49.
            if (layoutManager!!.findLastVisibleItemPosition() > chatAdapter!!.itemCount - 2) {
                if((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility != View.VISIBLE) {
                    resetPollMargin()
                } else {
                    adjustBottomMargin()
                }
                (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility = View.GONE
                unreadCount = 0
                (getViewById(R.id.tv_new_message_count) as TextView).visibility = View.GONE
                return
            }
        }
        adjustBottomMargin()
        (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility = View.VISIBLE
    }

    /**
     * Raises the parent's poll counter above whatever sits over the chat input. Does nothing
     * unless the parent is a RoomDetailsContainerFragment with a poll_count_container.
     */
    fun adjustBottomMargin() {
        (parentFragment as? RoomDetailsContainerFragment)?.let {
            // Weight 2 means both the reply preview and the scroll-to-bottom button are showing,
            // and it selects the larger margin.
            var weight = 1
            if ((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE && (getViewById(
                    R.id.scroll_to_bottom_container
                ) as ConstraintLayout).visibility == View.VISIBLE
            ) {
                weight = 2
            }
            if (it.view?.findViewById<View>(R.id.poll_count_container) != null) {
                val params = it.view?.findViewById<View>(R.id.poll_count_container)?.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0,
                    0,
                    0,
                    Math.round(it.requireContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * if (weight == 2) 196 else 136)
                )
                it.view?.findViewById<View>(R.id.poll_count_container)?.layoutParams = params
            }
        }
    }

    fun resetPollMargin() {
        (parentFragment as? RoomDetailsContainerFragment)?.let {
            if (it.view?.findViewById<View>(R.id.poll_count_container) != null) {
                val params = it.view?.findViewById<View>(R.id.poll_count_container)?.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0,
                    0,
                    0,
                    Math.round(it.requireContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 80)
                )
                it.view?.findViewById<View>(R.id.poll_count_container)?.layoutParams = params
            }
        }
    }

    fun scrollToChatPosition(position: Int) {
        val lastItemPosition = layoutManager?.findLastVisibleItemPosition()
        val firstItemPosition = layoutManager?.findFirstCompletelyVisibleItemPosition()
        // When the target is already on screen, the adapter's pending updates run first.
        if (firstItemPosition != null && firstItemPosition <= position && lastItemPosition != null && position <= lastItemPosition) {
            chatAdapter?.executePendingUpdates()
        }
        // Targets within 30 items of the last visible one scroll smoothly, and farther ones jump.
        // With the last visible item at 100, position 120 animates and position 10 jumps.
        if (lastItemPosition != null && kotlin.math.abs(position - lastItemPosition) < 30) {
            (getViewById(R.id.chatsRV) as RecyclerView).smoothScrollToPosition(position)
        } else {
            (getViewById(R.id.chatsRV) as RecyclerView).scrollToPosition(position)
        }
    }

    fun scrollToBottom() {
        // Targets the last item. The button state is rechecked after 1000 ms, once the scroll has
        // had time to move the visible range.
        scrollToChatPosition(chatAdapter!!.itemCount - 1)
        Handler(Looper.getMainLooper()).postDelayed({
            updateScrollToBottomButton()
        }, 1000)
    }

    fun resetPinnedNote() {
        (getViewById(R.id.expand_note) as ImageView).rotation = 0f
        (getViewById(R.id.pinned_note_text) as TextView).maxLines = 2
        (getViewById(R.id.pinned_note_scroll) as ScrollView).scrollTo(0, 0)
    }

    fun addNote(note: String) { lifecycleScope.launch { app.room.details.updateNoteFromHost(roomViewModel, requireContext(), roomInfo?._id ?: roomDetailsArgs?.roomID ?: "", note) } }

    override fun onCopy(message: String?) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("label", message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Message Copied to Clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes only when the room permissions allow deleting messages or the message is the user's
     * own. The object key is passed along with the push key.
     */
    override fun onFileAction(pushKey: String?, message: RoomChatMessage?) {
        if (roomInfo?.permissions.hasDeleteChatPermission()
            || message?.senderId == userId
        ) {
            val roomId = roomDetailsArgs?.roomID
            val clubId = roomInfo?.club?._id
            RoomChatRepository.deleteMessage(
                roomId,
                clubId,
                pushKey ?: "",
                message?.objectKey
            )
        }
    }

    override fun onReact(message: RoomChatMessage?) {
        val context = requireContext()
        // Without storage permission only the permission request is made and no download is
        // queued.
        if (RoomPermissionUtil.needsStoragePermission(context)) {
            RoomPermissionUtil.requestFileReadWritePermission(
                this,
                "Require read external permission to download file"
            )
        } else {
            val workManager = WorkManager.getInstance(requireContext())
            // The worker receives the message's ids, object key and type under these keys.
            val inputData = Data.Builder()
                .putString("room_id", message?.roomId)
                .putString("club_id", message?.clubId)
                .putString("object_key", message?.objectKey)
                .putString("push_key", message?.pushKey)
                .putString("chat_message_type", message?.type)
                .build()
            val downloadWorkRequest = OneTimeWorkRequest.Builder(
                FileDownloadWorker::class.java
            ).setInputData(
                inputData
            ).build()
            workManager.getWorkInfoByIdLiveData(downloadWorkRequest.id).observe(viewLifecycleOwner) { }
            workManager.enqueue(downloadWorkRequest)
        }
    }

    override fun onReply(message: RoomChatMessage?) {
        // Only adding a reaction is tracked, not removing one.
        if (message?.userReaction.isNullOrEmpty()) {
            eventTracker?.trackAddChatReaction(
                roomInfo,
                "react_button",
                message?.pushKey
            )
        }
        toggleReaction(message)
    }

    fun toggleReaction(message: RoomChatMessage?) {
        val roomId = roomInfo?._id
        val clubId = roomInfo?.club?._id
        // No current user reaction means add. Otherwise the reaction identified by
        // chatViewModel.reactionKey is removed.
        if (message?.userReaction.isNullOrEmpty()) {
            chatViewModel.addReaction(
                roomId,
                clubId,
                message?.pushKey
            )
        } else {
            ServiceRegistry.getService(ChatListener::class.java)?.onMessageEdit(
                roomId,
                clubId,
                message?.pushKey ?: "",
                chatViewModel.reactionKey
            )
        }
    }

    /** A new message of this user, still being sent; replyTo is kept while the reply preview shows. */
    private fun newOwnMessage(): RoomChatMessage {
        val replyTo = if ((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE) {
            chatViewModel.replyToMessage?.pushKey
        } else {
            null
        }
        return RoomChatMessage(
            message = "",
            sender = primaryClubName,
            serverTimestamp = System.currentTimeMillis(),
            clientTimestamp = System.currentTimeMillis(),
            profilePic = primaryClubThumbnail,
            senderId = userId,
            status = MessageStatus.SENDING.value,
            role = roomInfo?.role ?: "",
            replyToMessageId = replyTo
        )
    }

    /**
     * Picked media opens the video preview for the four video MIME types and the image preview
     * otherwise; sending comes back to onMessageSelected or onMessageSent.
     */
    private fun onMediaPicked(uri: Uri) {
        selectedMedia = uri
        val file = StorageUtils.copyUriToFilesDir(requireContext(), uri)
        if (RoomChatUtil.VIDEO_MIME_TYPES.contains(file?.let { getMimeType(it) })) {
            VideoMessagePreviewFragment().apply {
                videoUri = file?.let { Uri.fromFile(it).toString() }
                message = newOwnMessage()
                listener = this@RoomChatFragment
                mentionedUsers = roomInfo?.permissions
                roomType = roomInfo?.roomType
            }.show(childFragmentManager, tag)
        } else {
            MediaMessagePreviewFragment().apply {
                mediaUrl = uri.toString()
                message = newOwnMessage()
                callback = this@RoomChatFragment
                mentionedUsers = roomInfo?.permissions
                roomType = roomInfo?.roomType
            }.show(childFragmentManager, tag)
        }
    }

    private fun ownChatMessage(message: RoomChatMessage, type: String) = ChatMessage(
        pushKey = null,
        message = message.message,
        sender = message.sender,
        serverTimestamp = message.serverTimestamp,
        clientTimestamp = message.clientTimestamp,
        profilePic = message.profilePic,
        senderId = message.senderId,
        type = type,
        status = MessageStatus.SENDING.value,
        objectProperties = message.objectProperties,
        role = message.role,
        replyToMessageId = message.replyToMessageId,
    )

    /** Sends the previewed video: the message entry first, then ChatFileUploadService uploads the file. */
    override fun onMessageSelected(message: RoomChatMessage) {
        val args = roomDetailsArgs ?: return
        val file = StorageUtils.copyUriToFilesDir(requireContext(), selectedMedia ?: return) ?: return
        val clubId = roomInfo?.club?._id ?: args.clubId
        val replyTarget = if (message.replyToMessageId != null) chatViewModel.replyToMessage else null
        // Videos carry a fixed 200 x 100 size and the local file path.
        message.objectProperties = ObjectProperties(width = 200, height = 100, localUri = file.path)
        val videoData = VideoChatMessageData(
            fileName = file.name,
            fileSize = file.length().toString(),
            mimeType = getMimeType(file) ?: "unknown"
        )
        val keys = ServiceRegistry.getService(ChatListener::class.java)
            ?.prepareVideoMessage(args.roomID, clubId, ownChatMessage(message, ChatMessageType.VIDEO.value), videoData)
        val pushKey = keys?.first ?: return
        chatViewModel.uploadFile(
            args.roomID, clubId, Uri.fromFile(file), message, pushKey, keys.second ?: "", file.path,
            ChatFileUploadService.UploadAction.UPLOAD_VIDEO_FILE
        )
        message.pushKey = pushKey
        chatViewModel.sendChatMessage(args.roomID, clubId, message, replyTarget, ChatMessageType.VIDEO.value)
        resetReplyPreview()
    }

    /** Sends the previewed image the same way, with its measured size. */
    override fun onMessageSent(message: RoomChatMessage) {
        val args = roomDetailsArgs ?: return
        val mediaUri = selectedMedia ?: return
        val clubId = roomInfo?.club?._id ?: args.clubId
        val replyTarget = if (message.replyToMessageId != null) chatViewModel.replyToMessage else null
        val (width, height) = RoomMediaUtil.getImageDimensions(requireContext(), mediaUri)
        message.objectProperties = ObjectProperties(width = width, height = height, localUri = mediaUri.toString())
        val keys = ServiceRegistry.getService(ChatListener::class.java)
            ?.prepareImageMessage(args.roomID, clubId, ownChatMessage(message, ChatMessageType.IMAGE.value), ImageChatMessageData())
        val pushKey = keys?.first ?: return
        chatViewModel.uploadFile(
            args.roomID, clubId, mediaUri, message, pushKey, keys.second ?: "", null,
            ChatFileUploadService.UploadAction.UPLOAD_SINGLE_IMAGE
        )
        message.pushKey = pushKey
        chatViewModel.sendChatMessage(args.roomID, clubId, message, replyTarget, ChatMessageType.IMAGE.value)
        resetReplyPreview()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** True when the text holds a web address. */
        @JvmStatic
        fun containsLink(text: String): Boolean = Patterns.WEB_URL.matcher(text).find()
    }
}
