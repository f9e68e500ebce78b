/*
 * Shows one room's chat: a bottom-stacked RecyclerView of messages, an input bar whose views
 * follow the InputState machine in onInputStateChanged, and sending of picked images and videos.
 * onCreate registers the media picker and builds the adapter, onCreateView subscribes to room
 * events, and onViewCreated wires the list, the LiveData observers, the click listeners and a
 * keyboard listener. A picked file opens a preview dialog whose callbacks, onMessageSelected for
 * video and onMessageSent for images, prepare the message through the registered ChatRepository,
 * start the upload and add a local copy. The parent-scoped view models carry the shared state,
 * such as replyToMessage, chatInputState and canSendMessage.
 */
package com.dravaro.ui.room.chat

import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.analytics3.AnalyticsApiImpl as AnalyticsLogger
import app.analytics3.Property as AnalyticsParam
import android.text.style.ClickableSpan
import app.room.data.ChatFilesSaved as ChatFile
import chat.events.ChatListener as ChatRepository
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.chat.ui.viewholder.ChatViewType
import chat.videopreview.MediaMessagePreviewFragment as ImagePreviewDialogFragment
import chat.videopreview.VideoMessagePreviewFragment as VideoPreviewDialogFragment
import com.esafirm.imagepicker.features.ImagePickerLauncher as MediaPickerLauncher
import com.esafirm.imagepicker.model.Image as PickedMedia
import mqtt.RoomMessenger as RoomEventsService
import app.chat2.ChatInputWatcher as ChatInputTextWatcher
import app.chat2.KeyboardVisibilityListener as KeyboardLayoutListener
import app.chat2.ReadOffsetUpdater as SeenMessagesCallback
import app.room.details.RoomMetaDataCallback as RoomEventsListener
import java.io.File
import app.room.data.ChatFilesDao
import com.dravaro.database.TurnipRoomDatabase
import android.content.SharedPreferences
import com.google.firebase.database.ChildEventListener
import org.eclipse.paho.client.mqttv3.MqttCallback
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
import android.view.MotionEvent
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
import app.chat2.MessageLongClickListener
import listeners.ActionListener
import observers.DispatchingObserver
import app.creator.overlay.ResultDispatcher
import app.observers.ResultObserver
import app.ui.observers.LiveDataObserverDispatcher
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

/**
 * The overrides further down answer the action sheet and the two preview dialogs; judged by their
 * bodies, onMoreAction opens the reply preview, onCopy copies text, onFileAction deletes a
 * message, onReact downloads a file, onReply toggles a reaction, onMessageSelected sends a video
 * and onMessageSent sends an image.
 */
class RoomChatFragment : Fragment(),
    ChatMessageSheet.ActionListener,
    VideoMessagePreviewFragment.MessageListener, MediaMessagePreviewFragment.SendCallback {

    /**
     * Drives the chat input UI. The last state is kept in chatViewModel.chatInputState.
     */
    enum class InputState {
        /**
         * Each of the eleven values has its own branch in onInputStateChanged; a new value would
         * fall into its empty else branch and change nothing but chatInputState.
         */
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

    /**
     * Extra data for a state change; onInputStateChanged reads only errorMessage, and uses an
     * empty string when the object or that field is null.
     */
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
     * Scoped to the parent fragment like chatViewModel, so room state outlives this view; it
     * supplies the room details, leave, slow-mode and privileged-chat LiveData observed in
     * onViewCreated.
     */
    val roomViewModel: RoomViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Nothing in this fragment's methods assigns it; until it is set, analytics events are
     * skipped, role falls back to an empty string and permission checks get null or an empty list.
     */
    var roomInfo: RoomInfo? = null

    /**
     * Created in onAttach with the attaching context; reply analytics is skipped while it is null.
     */
    var eventTracker: RoomChatEventTrackerHelper? = null

    /**
     * Only hideReplyToMessagePreview uses it, through a null-safe call; the other reply methods
     * work on the R.id.replyToMessage view looked up by id.
     */
    var replyPreview: View? = null

    /** Room and club of this chat, from the "ROOM_DETIALS_ARGS" argument. */
    var roomDetailsArgs: RoomDetailsArgs? = null

    /** Pusher events of the room, shared with the parent fragment. */
    val eventViewModel: RoomSharedViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** Created once per fragment, so it survives view recreation. */
    var chatAdapter: ChatMessagesAdapter? = null
    /**
     * Created in onViewCreated with stackFromEnd set; updateScrollToBottomButton and
     * scrollToChatPosition read its visible positions.
     */
    var layoutManager: LinearLayoutManager? = null

    /** Files of this room saved by FileDownloadWorker; their download state is shown on the rows. */
    var pendingItems: List<ChatFile>? = null

    /**
     * Badge count for messages that arrive while the list is away from the bottom; reset to 0 once
     * the last item is visible again.
     */
    var unreadCount: Int = 0
    /**
     * Limit shown after the slash of the counter, e.g. "0/200" when it is 200.
     */
    var maxCharCount: Int = 0

    /** Seconds before the same text may be sent again. */
    var maxMessageLength: Int = 0
    /**
     * Computed from maxMessageLength on every read, so the two always hold the same number.
     */
    val chatTimeLimit: Int get() = maxMessageLength
    /**
     * Holds the one running countdown for a timeout or slow-mode wait; it is cancelled before
     * being replaced, and in onStop.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Launcher whose results go to ChatFileActivityResultHandler; registered in onCreate.
     */
    var mediaLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Kept so onDestroyView can remove the same instance it added.
     */
    private var keyboardLayoutListener: KeyboardLayoutListener? = null

    /**
     * Sender name on every message built here; taken from AuthPrefsUtil at construction and
     * replaced from the "primary_club_name" preference in onStart.
     */
    var primaryClubName: String = AuthPrefsUtil.getPrimaryClubName()
    /**
     * Read from Prefs when the fragment is constructed, so constructing it before Prefs is built
     * throws with PREFS_NOT_INITIALIZED; onStart reads it again.
     */
    var primaryClubThumbnail: String =
        (AppPrefs.sharedPreferences ?: throw RuntimeException(PREFS_NOT_INITIALIZED))
            .getString("primary_club_thumbnail", "")!!
    /**
     * Registered in onCreate; its result callback copies the first pick and opens the matching
     * preview dialog.
     */
    var mediaPicker: MediaPickerLauncher? = null
    /**
     * Set by the picker callback and read again when a preview dialog reports back;
     * onMessageSelected throws if it or its URI is null.
     */
    var selectedMedia: PickedMedia? = null
    /**
     * Read once at construction; compared with a message's senderId to allow deleting one's own
     * messages.
     */
    val userId: String = AuthPrefsUtil.getUserId()
    /**
     * Backs getViewById; cleared in onDestroyView so no view of an old hierarchy is handed out.
     */
    val viewCache = LinkedHashMap<Int, View>()

    // Looks a view up in the fragment's view once and caches it until the view is destroyed.
    fun getViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    /**
     * Alias of getViewById; callers that cast its result with a non-null 'as' throw when the view
     * is missing, as before onViewCreated or after onDestroyView.
     */
    fun findCachedViewById(id: Int): View? = getViewById(id)

    private fun hideReplyToMessagePreview() {
        replyPreview?.visibility = View.GONE
    }

    // Hides the reply preview and reports the dismissal for the current room.
    fun closeReplyToMessagePreview() {
        hideReplyToMessagePreview()
        // Without a tracker the preview is still hidden, but no event is sent.
        val tracker = eventTracker ?: return
        val room = roomInfo
        val replyMessageType = chatViewModel.replyToMessage?.type
        // AUDIO rooms get the audio event name; any other type, including a null roomInfo, gets
        // the chatroom one.
        val eventName = if (room?.roomType == RoomType.AUDIO.value) {
            "send_dismiss_reply_audioroom"
        } else {
            "send_dismiss_reply_chatroom"
        }
        // Nothing is tracked until roomInfo is known; the reply type comes from the view model,
        // which this method does not clear.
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

    /**
     * The tracker exists from attach on, so it is there before onCreate and every later callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventTracker = RoomChatEventTrackerHelper(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable gives null when the key is absent; then onCreateView skips the events
        // subscription, the files query uses an empty room id and onDestroy throws on
        // roomDetailsArgs!!.
        roomDetailsArgs = arguments?.getParcelable("ROOM_DETIALS_ARGS")
        // Registration happens during creation because a fragment rejects
        // registerForActivityResult once it is past the CREATED state.
        mediaLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatFileActivityResultHandler(this)
        )

        // Only the first picked item is used, and an empty result changes nothing; the file copy
        // is made to read a MIME type, which picks the preview dialog.
        mediaPicker = registerImagePicker { mediaList ->
            val media = mediaList.firstOrNull()
            if (media != null) {
                selectedMedia = media
                val context = requireContext()
                // The !! throws if the picked item has no URI; a null copy leads to a null MIME
                // type.
                val file = StorageUtils.copyUriToFilesDir(context, selectedMedia?.uri!!)
                // A MIME type in this list opens the video dialog; anything else, including a null
                // type, opens the image dialog. E.g. "video/quicktime" goes to video and
                // "image/png" to image.
                if (listOf("video/mp4", "video/quicktime", "video/x-msvideo", "video/x-ms-wmv")
                        .contains(file?.let { MimeTypeResolver.getMimeType(it) })
                ) {
                    val transaction = childFragmentManager.beginTransaction()
                    val mediaUri = selectedMedia?.uri.toString()
                    // The reply target is attached only while the reply preview view is visible; a
                    // stored replyToMessage behind a hidden preview gives null.
                    val pushKey =
                        if ((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE) {
                            chatViewModel.replyToMessage?.pushKey
                        } else {
                            null
                        }
                    // Draft handed to the dialog: empty text, SENDING status, both timestamps set
                    // to now and the role falling back to an empty string.
                    val chatMessage = RoomChatMessage(
                        message = "",
                        sender = primaryClubName,
                        serverTimestamp = System.currentTimeMillis(),
                        clientTimestamp = System.currentTimeMillis(),
                        profilePic = primaryClubThumbnail,
                        senderId = userId,
                        status = MessageStatus.SENDING.value,
                        role = roomInfo?.role ?: "",
                        replyToMessageId = pushKey
                    )
                    // The dialog is configured through its fields before it is added; listener =
                    // this routes its result back to this fragment's callbacks.
                    val chatTypeVideoSelectionDialog = VideoPreviewDialogFragment()
                    chatTypeVideoSelectionDialog.mediaUri = mediaUri
                    chatTypeVideoSelectionDialog.chatMessage = chatMessage
                    chatTypeVideoSelectionDialog.listener = this
                    chatTypeVideoSelectionDialog.permissions = roomInfo?.permissions
                    chatTypeVideoSelectionDialog.roomType = roomInfo?.roomType
                    // Added without a container under this fragment's tag; commit is asynchronous,
                    // so the dialog is attached after this callback returns.
                    transaction.add(chatTypeVideoSelectionDialog, tag)
                    transaction.commit()
                } else {
                    val transaction = childFragmentManager.beginTransaction()
                    val mediaUri = selectedMedia?.uri.toString()
                    val pushKey =
                        if ((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE) {
                            chatViewModel.replyToMessage?.pushKey
                        } else {
                            null
                        }
                    val chatMessage = RoomChatMessage(
                        message = "",
                        sender = primaryClubName,
                        serverTimestamp = System.currentTimeMillis(),
                        clientTimestamp = System.currentTimeMillis(),
                        profilePic = primaryClubThumbnail,
                        senderId = userId,
                        status = MessageStatus.SENDING.value,
                        role = roomInfo?.role ?: "",
                        replyToMessageId = pushKey
                    )
                    // Same draft and fields as the video branch; only the dialog class differs.
                    val chatTypeImageSelectionDialog = ImagePreviewDialogFragment()
                    chatTypeImageSelectionDialog.mediaUri = mediaUri
                    chatTypeImageSelectionDialog.chatMessage = chatMessage
                    chatTypeImageSelectionDialog.listener = this
                    chatTypeImageSelectionDialog.permissions = roomInfo?.permissions
                    chatTypeImageSelectionDialog.roomType = roomInfo?.roomType
                    transaction.add(chatTypeImageSelectionDialog, tag)
                    transaction.commit()
                }
            }
        }

        // Click, long-click and reaction listeners are given this fragment, so row events from the
        // adapter reach its methods.
        chatAdapter = ChatMessagesAdapter().apply {
            clickListener = RoomChatCallback(this@RoomChatFragment)
            userMessageListener = MessageLongClickListener(this@RoomChatFragment)
            // Passes the message at the tapped adapter position to chatViewModel.loadReactions;
            // the other two listener arguments are ignored.
            reactionListener = ActionListener { position, _, _ -> chatViewModel.loadReactions(getMessage(position)) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs only when the arguments carried RoomDetailsArgs, and again on every view
        // recreation, while unsubscribe runs once in onDestroy.
        roomDetailsArgs?.let {
            val viewModel = roomViewModel
            val context = requireContext()
            val localRoomId = it.roomId
            // If no RoomEventsService is registered, this room gets no metadata subscription and
            // nothing retries it.
            val eventsService = ServiceRegistry.get(RoomEventsService::class.java)
            if (eventsService != null) {
                // Both preferences throw when Prefs is not built; missing keys give empty strings.
                val clubName = (AppPrefs.sharedPreferences ?: throw RuntimeException(PREFS_NOT_INITIALIZED))
                    .getString("primary_club_name", "")!!
                val accessToken = (AppPrefs.sharedPreferences ?: throw RuntimeException(PREFS_NOT_INITIALIZED))
                    .getString("access_token", "")!!
                // RoomEventsListener is built around roomViewModel and passed where an
                // MqttCallback is expected.
                eventsService.subscribe(
                    context,
                    clubName,
                    accessToken,
                    localRoomId,
                    RoomEventsListener(viewModel)
                )
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_room_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enabled from the start; CHAT rooms log leave_chatroom with club, room and user ids
        // before leaving, other room types leave without an event.
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                roomInfo?.let {
                    if(it.roomType == RoomType.CHAT.value) {
                        val params = listOf(
                            AnalyticsParam("club_id", it.club?._id ?: ""),
                            AnalyticsParam("room_id", it._id ?: ""),
                            AnalyticsParam(
                                "user_id",
                                (AppPrefs.sharedPreferences ?: throw RuntimeException(PREFS_NOT_INITIALIZED))
                                    .getString("user_id", "") ?: ""
                            )
                        )
                        AnalyticsLogger.logEvent(requireContext(), "leave_chatroom", params)
                    }
                }
                // popBackStack returns false when the nav back stack has nothing to pop; then the
                // whole activity finishes.
                if (this@RoomChatFragment.findNavController()
                        .popBackStack()
                ) {
                    return
                } else {
                    requireActivity().finish()
                }
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        // The list anchors its content at the bottom; the four file and image view types of
        // others' messages get a pool size of 0, so holders of those types are dropped instead of
        // pooled for reuse by other rows.
        layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        ).apply {
            stackFromEnd = true
        }
        (getViewById(R.id.chatsRV) as RecyclerView).layoutManager = layoutManager
        (getViewById(R.id.chatsRV) as RecyclerView).recycledViewPool.setMaxRecycledViews(
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER.value, 0
        )
        (getViewById(R.id.chatsRV) as RecyclerView).recycledViewPool.setMaxRecycledViews(
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY.value, 0
        )
        (getViewById(R.id.chatsRV) as RecyclerView).recycledViewPool.setMaxRecycledViews(
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_OTHER.value, 0
        )
        (getViewById(R.id.chatsRV) as RecyclerView).recycledViewPool.setMaxRecycledViews(
            ChatViewType.VIEW_TYPE_FILE_MESSAGE_OTHER_WITH_REPLY.value, 0
        )
        (getViewById(R.id.chatsRV) as RecyclerView).adapter = chatAdapter
        (getViewById(R.id.chatsRV) as RecyclerView).addOnScrollListener(ChatScrollListener(this))
        // Set on every view creation, replacing any listener an earlier view of this fragment left
        // in the shared view model.
        chatViewModel.chatListener = ChatListUpdater(this)
        // Throws when the database has not been initialised.
        val database: TurnipRoomDatabase = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        // With no arguments, the query runs for an empty room id; ChatObserver receives each
        // emitted result.
        database.chatFileDao()
            .getFilesForRoom(roomDetailsArgs?.roomId ?: "").observe(
                viewLifecycleOwner, ChatObserver(this, 0)
            )
        // All these observers are bound to viewLifecycleOwner, so they stop at onDestroyView, and
        // LiveData delivers the latest value again to the observers of the next view.
        roomViewModel.roomDetailsState.observe(viewLifecycleOwner, ChatRoomObserver(this, 0))
        roomViewModel.leaveState.observe(viewLifecycleOwner, ResultObserver(this, 8))
        roomViewModel.slowModeEnabled.observe(viewLifecycleOwner, ResultDispatcher(this, 9))
        roomViewModel.privilegedChatEnabled.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 8))
        chatViewModel.messageReactions.observe(viewLifecycleOwner, DispatchingObserver(this, 8))
        (getViewById(R.id.submit_btn) as ImageView).setOnClickListener(SendMessageClickListener(this, 1))
        (getViewById(R.id.payments_text) as EditText).addTextChangedListener(ChatInputTextWatcher(this))
        (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).setOnClickListener(RoomChatClickListener(this, 0))
        (getViewById(R.id.create_poll) as ImageView).setOnClickListener(RoomChatClickListener(this, 1))
        (getViewById(R.id.upload_image) as ImageView).setOnClickListener(ChatActionClickListener(this, 1))
        (getViewById(R.id.upload_file) as ImageView).setOnClickListener(ChatNoteClickListener(this, 1))
        (getViewById(R.id.pin_place) as ImageView).setOnClickListener(ChatActionClickListener(this, 0))
        (getViewById(R.id.close_button) as ImageView).setOnClickListener(ChatActionClickListener(this, 2))
        (getViewById(R.id.expand_note) as ImageView).setOnClickListener(ChatNoteClickListener(this, 0))
        // The listener sits on the activity's decor view, which outlives this fragment's view;
        // onDestroyView removes it.
        val activityRootView = activity?.window?.decorView
        keyboardLayoutListener = KeyboardLayoutListener(this)
        activityRootView?.viewTreeObserver?.addOnGlobalLayoutListener(
            keyboardLayoutListener)

        (getViewById(R.id.payments_text) as EditText).setOnTouchListener { touchedView, event ->
            handleLinkClick(touchedView as EditText, event)
            // Returning false lets the EditText handle the touch as usual, so the cursor and
            // keyboard still work after a link tap is dispatched.
            false
        }
    }

    /**
     * Marks messages seen only when roomInfo is known and chatViewModel.unseenMessages is not
     * empty; with no ChatRepository registered nothing happens.
     */
    override fun onPause() {
        super.onPause()
        roomInfo?.let {
            val roomId = it._id
            val clubId = it.club?._id
            val userId = userId
            if (chatViewModel.unseenMessages.size > 0) {
                val chatRepo = ServiceRegistry.get(
                    ChatRepository::class.java
                )
                // SeenMessagesCallback receives the user, room, club and view model to handle the
                // result.
                chatRepo?.markMessagesSeen(
                    roomId,
                    clubId,
                    SeenMessagesCallback(userId, roomId, clubId, chatViewModel)
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // E.g. with 0 adapter items the list is hidden and the empty state shown; with 1 or more
        // it is the other way round.
        if ((chatAdapter?.itemCount ?: 0) > 0) {
            (getViewById(R.id.chatsRV) as RecyclerView).visibility =
                View.VISIBLE
            getViewById(R.id.empty_chat_state)?.visibility =
                View.GONE
        } else {
            (getViewById(R.id.chatsRV) as RecyclerView).visibility =
                View.GONE
            getViewById(R.id.empty_chat_state)?.visibility =
                View.VISIBLE
        }
        // Re-read on each start, so messages built afterwards use the current club name and
        // thumbnail.
        primaryClubName = (AppPrefs.sharedPreferences ?: throw RuntimeException(PREFS_NOT_INITIALIZED))
            .getString("primary_club_name", "")!!
        primaryClubThumbnail =
            (AppPrefs.sharedPreferences ?: throw RuntimeException(PREFS_NOT_INITIALIZED))
                .getString("primary_club_thumbnail", "")!!
    }

    override fun onStop() {
        super.onStop()
        // Stops a running timeout or slow-mode countdown so it does not tick while stopped;
        // onStart does not start it again.
        countDownTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Throws when the fragment was created without RoomDetailsArgs.
        val args = roomDetailsArgs!!
        val clubId = roomInfo?.club?._id
        // Detaches chatViewModel.childListener from the room's messages; skipped when no
        // ChatRepository is registered.
        ServiceRegistry.get(
            ChatRepository::class.java
        )?.removeChatListener(
            args.roomId,
            clubId,
            chatViewModel.childListener
        )
        // Ends the room events subscription made in onCreateView.
        roomDetailsArgs?.let {
            ServiceRegistry.get(
                RoomEventsService::class.java
            )?.unsubscribe(
                it.roomId
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The decor view belongs to the activity, so without this removal the listener would keep
        // firing and keep this fragment referenced after its view is gone.
        keyboardLayoutListener?.let {
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        keyboardLayoutListener = null
        // Cached views belong to the destroyed view hierarchy.
        viewCache.clear()
    }

    fun updateReplyPermission() {
        // Applies when roomInfo is null or its permissions lack "privilegedChat_room": it shows
        // the disabled notice and hides the reply input and the error row. With the permission it
        // changes nothing, so it does not show them again.
        if (roomInfo?.permissions?.firstOrNull { it == "privilegedChat_room" } == null) {
            (getViewById(R.id.reply_in_chat_disabled) as AppCompatTextView).visibility = View.VISIBLE
            (getViewById(R.id.chat_Input_error_container) as LinearLayout).visibility = View.GONE
            (getViewById(R.id.reply_in_chat) as ConstraintLayout).visibility = View.GONE
        }
    }

    /**
     * Same as onInputStateChanged.
     */
    fun setInputState(state: InputState, data: InputStateMetaData?) = onInputStateChanged(state, data)

    fun onInputStateChanged(state: InputState, data: InputStateMetaData?) {
        // A repeated state is ignored, so two TYPING_IN_PROGRESS calls do the view work once; a
        // repeat carrying a new errorMessage does not update the shown error.
        if (chatViewModel.chatInputState == state) {
            return
        }
        // Recorded before the branches run, so a branch that returns early still leaves this state
        // as the current one.
        chatViewModel.chatInputState = state
        val errorMessage = data?.errorMessage ?: ""
        when (state) {
            InputState.INITIALIZED -> {
                // Users who may bypass the limit never see the counter; canBypassCharLimit
                // receives the permission list, which may be null.
                if (AudioRoomCommonUtils.canBypassCharLimit(
                        roomInfo?.permissions
                    )
                ) {
                    (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                }
                // An existing count is kept; only a blank counter gets "0/max", e.g. "0/200" when
                // maxCharCount is 200.
                if ((getViewById(R.id.character_count) as TextView).text.isEmpty()) {
                    (getViewById(R.id.character_count) as TextView).text = "0/$maxCharCount"
                }
                // Empty input hides submit and shows the upload buttons; any text shows the
                // enabled send icon.
                if ((getViewById(R.id.payments_text) as EditText).text.isEmpty()) {
                    (getViewById(R.id.submit_btn) as ImageView).visibility = View.GONE
                    showSendDisabled()
                } else {
                    (getViewById(R.id.submit_btn) as ImageView).visibility = View.VISIBLE
                    showSendEnabled()
                }
                // Clears any earlier error and timer, and makes submit usable again after a
                // slow-mode wait.
                showInputError(null, false)
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                (getViewById(R.id.submit_btn) as ImageView).isEnabled = true
                (getViewById(R.id.submit_btn) as ImageView).isClickable = true
                // Lets the typing and char-limit branches act again.
                chatViewModel.canSendMessage = true
            }
            InputState.KEYBOARD_OPEN -> {
                if (AudioRoomCommonUtils.canBypassCharLimit(
                        roomInfo?.permissions
                    )
                ) {
                    (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    // The counter stays hidden while the countdown timer is visible, so the two
                    // never show together here.
                    if ((getViewById(R.id.timer_count) as TextView).visibility != View.VISIBLE) {
                        (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                    }
                }
            }
            InputState.KEYBOARD_CLOSED -> {
                if (AudioRoomCommonUtils.canBypassCharLimit(
                        roomInfo?.permissions
                    )
                ) {
                    (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    // Without the bypass, the counter shows only for non-empty text while no timer
                    // is visible.
                    if ((getViewById(R.id.payments_text) as EditText).text.isNotEmpty()) {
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
                // Empty input also hides submit; its enabled state is left as it was.
                if ((getViewById(R.id.payments_text) as EditText).text.isEmpty()) {
                    (getViewById(R.id.submit_btn) as ImageView).visibility = View.GONE
                }
            }
            InputState.TYPING_INITIALIZED -> {
                // canSendMessage is false during a slow-mode wait, so typing leaves the timer and
                // the disabled send in place, although the state is already recorded.
                if (!chatViewModel.canSendMessage) {
                    return
                }
                (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                // Send stays disabled at the start of typing; TYPING_IN_PROGRESS enables it.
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
                // Ignored during a slow-mode wait and, below, for users who may bypass the limit.
                if (!chatViewModel.canSendMessage) {
                    return
                }
                if(AudioRoomCommonUtils.canBypassCharLimit(
                        roomInfo?.permissions
                    )) {
                    return
                }
                // The error shows while send stays enabled, so this state alone does not block
                // sending.
                showSendEnabled()
                showInputError(errorMessage, true)
            }
            // Runs whatever canSendMessage or the permissions are: send is disabled and the error
            // shown.
            InputState.ERROR_CONTAINS_LINK -> {
                showSendDisabled()
                showInputError(errorMessage, true)
            }
            InputState.ERROR_MSG_TIMEOUT -> {
                // Users allowed to repeat messages without waiting get no error and no timer.
                if (AudioRoomCommonUtils.canBypassMessageTimeout(
                        roomInfo?.permissions
                    )
                ) {
                    return
                }
                showSendDisabled()
                showInputError(errorMessage, true)
                (getViewById(R.id.character_count) as TextView).visibility = View.GONE
                (getViewById(R.id.timer_count) as TextView).visibility = View.VISIBLE
                // Only one countdown runs at a time; the old one is cancelled before the new one
                // is assigned.
                countDownTimer?.cancel()
                // Remaining time is messageTimeout minus the time since the last sent message;
                // e.g. 30000 ms with a message sent 12000 ms ago gives 18000 ms, ticking every
                // 1000 ms. With no last message the elapsed time is the whole epoch time, the
                // duration is negative and start calls onFinish at once.
                countDownTimer = object : CountDownTimer(
                    chatViewModel.messageTimeout - (System.currentTimeMillis() - (chatViewModel.lastSentMessage?.clientTimestamp
                        ?: 0)),
                    1000L
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        // E.g. 125000 ms left is 125 s, so minutes 2 and seconds 5, shown as
                        // "2:05"; seconds under 10 get a leading zero.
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

                    // Restores the counter and the send button directly; chatInputState stays
                    // ERROR_MSG_TIMEOUT.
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
                // With the input cleared and the counter reset above, send is disabled and
                // resetReplyPreview drops any reply target.
                showSendDisabled()
                resetReplyPreview()
                // In slow mode, users without "bypassSlowMode_room" go straight into the wait; the
                // same-state guard lets it through because the current state is now MESSAGE_SENT.
                if (roomViewModel.slowModeEnabled.value == true) {
                    if (roomInfo?.permissions?.firstOrNull { it == "bypassSlowMode_room" } == null) {
                        onInputStateChanged(InputState.WAITING_SLOW_MODE, null)
                    }
                }
            }
            InputState.WAITING_SLOW_MODE -> {
                // Besides the icon, submit is disabled and made unclickable; the counter turns
                // INVISIBLE, so it keeps its space while the timer shows.
                showSendDisabled()
                (getViewById(R.id.submit_btn) as ImageView).isEnabled = false
                (getViewById(R.id.submit_btn) as ImageView).isClickable = false
                (getViewById(R.id.character_count) as TextView).visibility = View.INVISIBLE
                (getViewById(R.id.timer_count) as TextView).visibility = View.VISIBLE
                countDownTimer?.cancel()
                // Blocks the typing and char-limit branches until WAITING_SLOW_MODE_END or
                // INITIALIZED sets it back.
                chatViewModel.canSendMessage = false
                // Remaining wait is slowModeDuration minus the time since the last sent message;
                // e.g. 60000 ms with 5000 ms elapsed gives 55000 ms, and a tick with 42000 ms left
                // shows "0:42".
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
                        // Ending the wait goes through onInputStateChanged, so chatInputState
                        // becomes WAITING_SLOW_MODE_END.
                        onInputStateChanged(InputState.WAITING_SLOW_MODE_END, null)
                    }
                }.start()
            }
            InputState.WAITING_SLOW_MODE_END -> {
                (getViewById(R.id.submit_btn) as ImageView).isEnabled = true
                (getViewById(R.id.submit_btn) as ImageView).isClickable = true
                chatViewModel.canSendMessage = true
                (getViewById(R.id.timer_count) as TextView).visibility = View.GONE
                (getViewById(R.id.character_count) as TextView).visibility = View.VISIBLE
                // The send icon follows any text typed during the wait.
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
     * shouldShow picks between the yellow border with the message shown, and the grey border with
     * the error row hidden; message is ignored when hiding.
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
     * Shows submit with the enabled icon and hides the upload buttons in its place.
     */
    fun showSendEnabled() {
        (getViewById(R.id.submit_btn) as ImageView).visibility = View.VISIBLE
        (getViewById(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_chat_enable)
        (getViewById(R.id.upload_file) as ImageView).visibility = View.GONE
        (getViewById(R.id.upload_image) as ImageView).visibility = View.GONE
        // Pin and poll buttons are hidden only for users who can manage the room; for others their
        // visibility is left unchanged.
        if (AudioRoomCommonUtils.canManageRoom(
                roomInfo?.permissions ?: listOf()
            )
        ) {
            (getViewById(R.id.pin_place) as ImageView).visibility = View.GONE
            (getViewById(R.id.create_poll) as ImageView).visibility = View.GONE
        }
    }

    /**
     * Reverse of showSendEnabled: hides submit and shows the upload buttons, plus pin and poll for
     * room managers.
     */
    fun showSendDisabled() {
        (getViewById(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_chat_disable)
        (getViewById(R.id.submit_btn) as ImageView).visibility = View.GONE
        (getViewById(R.id.upload_file) as ImageView).visibility = View.VISIBLE
        (getViewById(R.id.upload_image) as ImageView).visibility = View.VISIBLE
        if (AudioRoomCommonUtils.canManageRoom(
                roomInfo?.permissions ?: listOf()
            )
        ) {
            (getViewById(R.id.pin_place) as ImageView).visibility = View.VISIBLE
            (getViewById(R.id.create_poll) as ImageView).visibility = View.VISIBLE
        }
    }

    fun resetReplyPreview() {
        (getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility = View.GONE
        // Clears the reply target stored in the shared view model as well as the preview view.
        chatViewModel.replyToMessage = null
        (getViewById(R.id.reply_in_chat) as ConstraintLayout)
            .setBackgroundColor(resources.getColor(R.color.transparent))
        // With the scroll button hidden, the poll margin goes back to 80; otherwise
        // adjustBottomMargin picks 136, since the preview is now gone.
        if((getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility != View.VISIBLE) {
            resetPollMargin()
        } else {
            adjustBottomMargin()
        }
    }

    override fun onMoreAction(message: RoomChatMessage?) {
        // A null message is ignored; the preview's close button later resets the reply through
        // resetReplyPreview.
        message?.let {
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
                // AUDIO rooms get the audio event name; other or unknown types get the chatroom
                // one, and nothing is logged without roomInfo.
                val event = when(roomInfo?.roomType) {
                    RoomType.AUDIO.value -> "send_reply_chat_audioroom"
                    else -> "send_reply_chat_chatroom"
                }
                roomInfo?.let { roomInfo ->
                    val params = listOf(
                        AnalyticsParam("club_id", roomInfo.club?._id ?: ""),
                        AnalyticsParam("room_id", roomInfo._id),
                        AnalyticsParam("reply_message_type", replyMessageType ?: ""),
                        AnalyticsParam("user_role", roomInfo.role ?: "")
                    )
                    AnalyticsLogger.logEvent(tracker.context, event, params)
                }
            }
            // The preview is now visible, so the poll container moves up to 136, or to 196 if the
            // scroll button also shows.
            adjustBottomMargin()
        }
    }

    fun incrementNewMessageCount() {
        // E.g. the ninth unread message shows "9" and the tenth shows "9+".
        unreadCount++
        if(unreadCount > 9) (getViewById(R.id.tv_new_message_count) as TextView).text = "9+" else (getViewById(R.id.tv_new_message_count) as TextView).text = unreadCount.toString()
        (getViewById(R.id.tv_new_message_count) as TextView).visibility = View.VISIBLE
        (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility = View.VISIBLE
    }

    /**
     * Needs layoutManager and chatAdapter, set up by onCreate and onViewCreated; the !! calls
     * throw without them.
     */
    fun updateScrollToBottomButton() {
        // NO_POSITION means nothing is laid out; the button is then shown.
        if (layoutManager?.findLastVisibleItemPosition() != RecyclerView.NO_POSITION) {
            // True only while the last item is visible: with 20 items, position 19 passes and 18
            // does not. The button and badge are then hidden and unreadCount is reset.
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
        // Otherwise the button stays visible and the poll container is raised to clear it.
        adjustBottomMargin()
        (getViewById(R.id.scroll_to_bottom_container) as ConstraintLayout).visibility = View.VISIBLE
    }

    fun adjustBottomMargin() {
        (parentFragment as? RoomDetailsContainerFragment)?.let {
            // Only acts when the parent is a RoomDetailsContainerFragment; weight 2 means both the
            // reply preview and the scroll button are visible.
            var weight = 1
            if ((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE && (getViewById(
                    R.id.scroll_to_bottom_container
                ) as ConstraintLayout).visibility == View.VISIBLE
            ) {
                weight = 2
            }
            if (it.getViewById(R.id.poll_count_container) != null) {
                // The cast assumes the container sits in a ConstraintLayout; another layout params
                // type throws.
                val params = it.getViewById(R.id.poll_count_container)?.layoutParams as ConstraintLayout.LayoutParams
                // The bottom margin in pixels is xdpi / 160 times 136, or times 196 for weight 2;
                // e.g. xdpi 320 gives 272 or 392.
                params.setMargins(0,
                    0,
                    0,
                    Math.round(it.requireContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * if (weight == 2) 196 else 136)
                )
                // Setting layoutParams again makes the view lay out with the new margin.
                it.getViewById(R.id.poll_count_container)?.layoutParams = params
            }
        }
    }

    fun resetPollMargin() {
        (parentFragment as? RoomDetailsContainerFragment)?.let {
            if (it.getViewById(R.id.poll_count_container) != null) {
                val params = it.getViewById(R.id.poll_count_container)?.layoutParams as ConstraintLayout.LayoutParams
                // Same scaling with 80: xdpi 320 gives 160 pixels.
                params.setMargins(0,
                    0,
                    0,
                    Math.round(it.requireContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 80)
                )
                it.getViewById(R.id.poll_count_container)?.layoutParams = params
            }
        }
    }
    fun scrollToChatPosition(position: Int) {
        val lastItemPosition = layoutManager?.findLastVisibleItemPosition()
        val firstItemPosition = layoutManager?.findFirstCompletelyVisibleItemPosition()
        // When the target lies between the first fully visible item and the last visible one,
        // pending adapter updates are run first.
        if (firstItemPosition != null && firstItemPosition <= position && lastItemPosition != null && position <= lastItemPosition) {
            chatAdapter?.executePendingUpdates()
        }
        // Within 30 items of the last visible one the list animates; farther away it jumps. E.g.
        // with last visible 100, target 120 scrolls smoothly and target 200 jumps. Without a
        // layout manager it always jumps.
        if (lastItemPosition != null && kotlin.math.abs(position - lastItemPosition) < 30) {
            (getViewById(R.id.chatsRV) as RecyclerView).smoothScrollToPosition(position)
        } else {
            (getViewById(R.id.chatsRV) as RecyclerView).scrollToPosition(position)
        }
    }

    fun scrollToBottom() {
        // The last index is itemCount - 1; the !! throws if the adapter was never built.
        scrollToChatPosition(chatAdapter!!.itemCount - 1)
        // The button state is checked again after 1000 ms, once a smooth scroll has had time to
        // settle.
        Handler(Looper.getMainLooper()).postDelayed({
            updateScrollToBottomButton()
        }, 1000)
    }

    /**
     * Collapses the pinned note: arrow back to 0 degrees, two lines, scrolled to the top.
     */
    fun resetPinnedNote() {
        (getViewById(R.id.expand_note) as ImageView).rotation = 0f
        (getViewById(R.id.pinned_note_text) as TextView).maxLines = 2
        (getViewById(R.id.pinned_note_scroll) as ScrollView).scrollTo(0, 0)
    }

    /**
     * Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is destroyed;
     * the room id falls back from roomInfo to the arguments, then to an empty string.
     */
    fun addNote(note: String) { lifecycleScope.launch { app.room.details.updateNoteFromHost(roomViewModel, requireContext(), roomInfo?._id ?: roomDetailsArgs?.roomId ?: "", note) } }

    override fun onCopy(message: String?) {
        // The cast throws when the fragment has no context.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("label", message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Message Copied to Clipboard", Toast.LENGTH_SHORT).show()
    }

    override fun onFileAction(pushKey: String?, message: RoomChatMessage?) {
        // Allowed for users with delete permission or for the message's own sender; other requests
        // are dropped without notice.
        if (AudioRoomCommonUtils.canDeleteMessages(roomInfo?.permissions)
            || message?.senderId == userId
        ) {
            val roomId = roomDetailsArgs?.roomId
            val clubId = roomInfo?.club?._id
            val chatRepo = ServiceRegistry.get(
                ChatRepository::class.java
            )
            // A missing push key is sent as an empty string; the message's object key goes with
            // it.
            chatRepo?.deleteMessage(
                roomId,
                clubId,
                pushKey ?: "",
                message?.objectKey
            )
        }
    }

    override fun onReact(message: RoomChatMessage?) {
        val context = requireContext()
        // Without storage access, the permission is requested and no download starts in this call.
        if (RoomPermissionUtil.needsStoragePermission(context)) {
            RoomPermissionUtil.requestFileReadWritePermission(
                this,
                "Require read external permission to download file"
            )
        } else {
            val workManager = WorkManager.getInstance(requireContext())
            // The worker gets the message's room, club, object key, push key and type; null fields
            // are stored as null.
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
            // Once enqueued, WorkManager runs the request independently of this fragment.
            workManager.enqueue(downloadWorkRequest)
        }
    }

    override fun onReply(message: RoomChatMessage?) {
        // Only adding a reaction, when the message has no userReaction yet, is tracked.
        if (message?.userReaction.isNullOrEmpty()) {
            eventTracker?.trackReaction(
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
        // With no current reaction, one is added through the view model; otherwise it is removed
        // using chatViewModel.reactionKey, and nothing happens if no ChatRepository is registered.
        if (message?.userReaction.isNullOrEmpty()) {
            chatViewModel.addReaction(
                roomId,
                clubId,
                message?.pushKey
            )
        } else {
            val chatRepo = ServiceRegistry.get(
                ChatRepository::class.java
            )
            chatRepo?.removeReaction(
                roomId,
                clubId,
                message?.pushKey ?: "",
                chatViewModel.reactionKey
            )
        }
    }

    override fun onMessageSelected(message: RoomChatMessage) {
        val context = requireContext()
        val sourceUri = selectedMedia?.uri
        // Needs a picked item; the !! throws when selectedMedia or its URI is null.
        val file = StorageUtils.copyUriToFilesDir(context, sourceUri!!)
        val imageView = getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView
        // With a visible reply preview, the dialog's message gets the reply target and the preview
        // is reset 500 ms later.
        if (imageView.visibility == View.VISIBLE) {
            if (message != null) {
                message.replyToMessageId = chatViewModel.replyToMessage?.pushKey
            }
            Handler(Looper.getMainLooper()).postDelayed({
                resetReplyPreview()
            }, 500)
        }
        // Only video types continue; any other MIME type ends the call after the reply handling
        // above.
        if (RoomChatUtil.VIDEO_MIME_TYPES.contains(file?.let { MimeTypeResolver.getMimeType(it) })) {
            val roomId = roomDetailsArgs!!.roomId
            val localClubId = roomInfo?.club?._id ?: ""
            // A new message is built from the dialog's text, with sender, picture, user id and
            // timestamps taken from this fragment.
            val chatMessage = RoomChatMessage(
                message = message?.message ?: "",
                sender = primaryClubName,
                serverTimestamp = System.currentTimeMillis(),
                clientTimestamp = System.currentTimeMillis(),
                profilePic = primaryClubThumbnail,
                senderId = userId,
                status = MessageStatus.SENDING.value,
                role = roomInfo?.role ?: "",
                replyToMessageId = message?.replyToMessageId
            )
            // The message being replied to, read from the view model, travels with the local copy.
            val chatMessageToUpload = if (message != null && message.replyToMessageId != null) {
                chatViewModel.replyToMessage
            } else {
                null
            }
            val chatVideoMessage = VideoChatMessageData(
                fileName = file?.name,
                fileSize = file?.length().toString(),
                mimeType = file?.let { MimeTypeResolver.getMimeType(it) } ?: "unknown"
            )
            // Without a copied file no message is sent, but the event is still tracked and the
            // reply reset.
            val uri = file?.let { Uri.fromFile(it) }
            val filePath = file?.path
            if (uri != null) {
                chatMessage.roomId = roomId
                chatMessage.clubId = localClubId
                // The video gets fixed 200 by 100 dimensions and its local path.
                chatMessage.objectProperties = ObjectProperties(
                    width = 200,
                    height = 100,
                    localUri = filePath
                )
                val chatRepo = ServiceRegistry.get(
                    ChatRepository::class.java
                )

                // Returns the new message id and its serialised form; the !! throws if no
                // ChatRepository is registered, and the later !! on each part throws if that part
                // is null.
                val (messageId, messageProtoBufSerialised) = chatRepo?.sendVideoMessage(
                    roomId,
                    localClubId,
                    ChatMessage(
                        pushKey = null,
                        message = chatMessage.message,
                        sender = chatMessage.sender,
                        serverTimestamp = chatMessage.serverTimestamp,
                        clientTimestamp = chatMessage.clientTimestamp,
                        profilePic = chatMessage.profilePic,
                        senderId = chatMessage.senderId,
                        type = ChatMessageType.VIDEO.value,
                        status = MessageStatus.SENDING.value,
                        role = chatMessage.role,
                        replyToMessageId = chatMessage.replyToMessageId,
                        objectProperties = chatMessage.objectProperties,
                    ),
                    chatVideoMessage
                )!!

                // The upload starts before the local copy is added to the list.
                chatViewModel.uploadFile(
                    roomId,
                    localClubId,
                    uri,
                    chatMessage,
                    messageId!!,
                    messageProtoBufSerialised!!,
                    filePath,
                    ChatFileUploadService.UploadAction.UPLOAD_VIDEO_FILE,
                )

                chatMessage.pushKey = messageId ?: ""
                // Shows the message at once with SENDING status under its new id, carrying the
                // replied-to message.
                chatViewModel.addLocalMessage(
                    roomId,
                    localClubId,
                    chatMessage,
                    chatMessageToUpload,
                    ChatMessageType.VIDEO.value
                )
            }
            eventTracker?.trackSendVideo(
                roomInfo,
                file?.let { MimeTypeResolver.getMimeType(it) } ?: "",
                !message?.replyToMessageId.isNullOrEmpty()
            )
            resetReplyPreview()
        }
    }

    override fun onMessageSent(message: RoomChatMessage) {
        // Same reply handling as onMessageSelected.
        if ((getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE) {
            message?.replyToMessageId = chatViewModel.replyToMessage?.pushKey
            Handler(Looper.getMainLooper()).postDelayed({
                resetReplyPreview()
            }, 500)
        }
        eventTracker?.let { eventTracker ->
            val roomInfo = roomInfo
            // Read after the reply id above is set, so a message sent during a visible reply
            // counts as a reply.
            val isReply = !message?.replyToMessageId.isNullOrEmpty()
            val event = when (roomInfo?.roomType) {
                RoomType.AUDIO.value -> "send_image_chat_audioroom"
                else -> "send_image_chat_chatroom"
            }
            // Logged with image_count "1"; nothing is logged without roomInfo.
            roomInfo?.let {
                val params = listOf(
                    AnalyticsParam("club_id", it.club?._id ?: ""),
                    AnalyticsParam("room_id", it._id),
                    AnalyticsParam("image_count", "1"),
                    AnalyticsParam("user_role", it.role ?: ""),
                    AnalyticsParam("reply", isReply.toString())
                )
                AnalyticsLogger.logEvent(eventTracker.context, event, params)
            }
        }
        // Inside the block, it is chatViewModel; its appContext is used to read the image size.
        chatViewModel.let {
            val roomId = roomDetailsArgs!!.roomId
            val localClubId = roomInfo?.club?._id ?: ""
            val chatMessage = RoomChatMessage(
                message = message?.message ?: "",
                sender = primaryClubName,
                serverTimestamp = System.currentTimeMillis(),
                clientTimestamp = System.currentTimeMillis(),
                profilePic = primaryClubThumbnail,
                senderId = userId,
                status = MessageStatus.SENDING.value,
                role = roomInfo?.role ?: "",
                replyToMessageId = message?.replyToMessageId
            )
            val chatMessageToUpload = if (message != null && message.replyToMessageId != null) {
                chatViewModel.replyToMessage
            } else {
                null
            }
            val chatImageMessageData = ImageChatMessageData()
            // Runs only while selectedMedia has a URI; the original picker URI is used here, not a
            // copied file.
            selectedMedia?.uri?.let { mediaUri ->
                chatMessage.roomId = roomId
                chatMessage.clubId = localClubId

                val (imageWidth, imageHeight) = RoomMediaUtil.getImageDimensions(
                    it.appContext, mediaUri
                )
                // The real image width and height go with the local URI.
                chatMessage.objectProperties = ObjectProperties(
                    width = imageWidth,
                    height = imageHeight,
                    localUri = mediaUri.toString()
                )
                val chatRepo = ServiceRegistry.get(
                    ChatRepository::class.java
                )

                // Same preparation as the video path, with IMAGE type and an empty
                // ImageChatMessageData.
                val (messageId, messageProtoBufSerialised) = chatRepo?.sendImageMessage(
                    roomId,
                    localClubId,
                    ChatMessage(
                        pushKey = null,
                        message = chatMessage.message,
                        sender = chatMessage.sender,
                        serverTimestamp = chatMessage.serverTimestamp,
                        clientTimestamp = chatMessage.clientTimestamp,
                        profilePic = chatMessage.profilePic,
                        senderId = chatMessage.senderId,
                        type = ChatMessageType.IMAGE.value,
                        status = MessageStatus.SENDING.value,
                        role = chatMessage.role,
                        replyToMessageId = chatMessage.replyToMessageId,
                        objectProperties = chatMessage.objectProperties
                    ),
                    chatImageMessageData
                )!!
                // Passes null where the video path passes a file path, with UPLOAD_SINGLE_IMAGE as
                // the action.
                it.uploadFile(
                    roomId,
                    localClubId,
                    mediaUri,
                    chatMessage,
                    messageId!!,
                    messageProtoBufSerialised!!,
                    null,
                    ChatFileUploadService.UploadAction.UPLOAD_SINGLE_IMAGE,
                )
                chatMessage.pushKey = messageId ?: ""
                chatViewModel.addLocalMessage(
                    roomId,
                    localClubId,
                    chatMessage,
                    chatMessageToUpload,
                    ChatMessageType.IMAGE.value
                )
            }
        }
        // Runs right away, besides any delayed reset scheduled above.
        resetReplyPreview()
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Message of the RuntimeException thrown wherever AppPrefs.sharedPreferences is null.
         */
        private const val PREFS_NOT_INITIALIZED =
            "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."

        // Opens the link under a finished tap, if any.
        @JvmStatic
        fun handleLinkClick(editText: EditText, event: MotionEvent) {
            // Only ACTION_UP is handled, so one tap dispatches a link once.
            if (event.action == MotionEvent.ACTION_UP) {
                // The text offset under the touch point; the first ClickableSpan covering it gets
                // onClick, and touches over plain text do nothing.
                val offset = editText.getOffsetForPosition(event.x, event.y)
                editText.text.getSpans(offset, offset, ClickableSpan::class.java)
                    .firstOrNull()?.onClick(editText)
            }
        }

        /** True when the text holds a web address. */
        @JvmStatic
        fun containsLink(text: String): Boolean = Patterns.WEB_URL.matcher(text).find()
    }
}

/** The app's preferences (Prefs) under the name this fragment reads them by. */
private object AppPrefs { val sharedPreferences: SharedPreferences? get() = Prefs.getPreferences() }

/** getMimeType of the mime package, under the name this fragment calls it by. */
private object MimeTypeResolver { fun getMimeType(file: File): String? = mime.getMimeType(file) }

// Analytics and chat-service calls under the names this fragment uses for them.
private fun AnalyticsLogger.logEvent(context: Context, event: String, params: List<Property>) = trackWithProperties(context, event, params)
/**
 * Its result is destructured into message id and serialised message in onMessageSelected.
 */
private fun ChatRepository.sendVideoMessage(roomId: String?, clubId: String?, message: ChatMessage, data: VideoChatMessageData) = prepareVideoMessage(roomId, clubId, message, data)
private fun ChatRepository.sendImageMessage(roomId: String?, clubId: String?, message: ChatMessage, data: ImageChatMessageData) = prepareImageMessage(roomId, clubId, message, data)
/**
 * The receiver only provides the call syntax; the call goes to RoomChatRepository.deleteMessage.
 */
private fun ChatRepository.deleteMessage(roomId: String?, clubId: String?, pushKey: String, objectKey: String?) = RoomChatRepository.deleteMessage(roomId, clubId, pushKey, objectKey)
/**
 * Reaction removal goes through onMessageEdit with the reaction key.
 */
private fun ChatRepository.removeReaction(roomId: String?, clubId: String?, pushKey: String, reactionKey: String) = onMessageEdit(roomId, clubId, pushKey, reactionKey)
private fun ChatRepository.removeChatListener(roomId: String?, clubId: String?, listener: ChildEventListener) = onAuthResult(roomId, clubId, listener)
private fun ChatRepository.markMessagesSeen(roomId: String?, clubId: String?, callback: SeenMessagesCallback) = onSendPayload(roomId, clubId, callback)
/**
 * RoomEventsListener arrives here as the MqttCallback.
 */
private fun RoomEventsService.subscribe(context: Context, userName: String, token: String, roomId: String, callback: MqttCallback) = subscribeRoomMetaData(context, userName, token, roomId, callback)
private fun RoomEventsService.unsubscribe(roomId: String) = unsubscribeRoomMetaData(roomId)
/**
 * Reads a view of the parent container fragment through its findCachedViewById.
 */
private fun RoomDetailsContainerFragment.getViewById(id: Int): View? = findCachedViewById(id)
private fun ChatFilesDao.getFilesForRoom(roomId: String) = observeFilesByRoom(roomId)
