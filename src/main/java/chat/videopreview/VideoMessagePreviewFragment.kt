/*
 * Shows a full-screen dialog where the user previews a local video in ExoPlayer and types a
 * caption, then hands the message back through MessageListener. onResume builds a new player from
 * videoUri, or from the message's localUri if videoUri is unset. It also reads captionMaxLength
 * from remote config by roomType and applies INITIALIZED. The submit click copies the trimmed
 * caption into message, checks it for links and length, and on success calls the listener and
 * dismisses. Input state is stored in the RoomChatViewModel shared with the grandparent fragment,
 * and views come from a per-view cache that is emptied in onDestroyView.
 */
package chat.videopreview

import com.dravaro.util.AudioRoomCommonUtils.hasBypassMaxCharLimitPermission
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import android.graphics.drawable.ColorDrawable
import androidx.core.widget.doAfterTextChanged

import app.chat2.RoomChatViewModel
import app.room.details.RoomViewModel

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomRemoteConfigHelper

import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage

class VideoMessagePreviewFragment : DialogFragment() {

    companion object {
        const val initialFlags = 0
    }

    var rootView: View? = null
    /**
     * Takes precedence over message's localUri when onResume picks the video to play.
     */
    var videoUri: String? = null
    var roomType: String? = null
    /**
     * Gets its caption overwritten on submit and is passed to the listener through a non-null
     * assertion, so it has to be set before a submit gets past the checks.
     */
    var message: RoomChatMessage? = null
    var listener: MessageListener? = null
    /**
     * Used only as the receiver of hasBypassMaxCharLimitPermission, whose result decides whether
     * the counter, the length filter and the length check apply.
     */
    var mentionedUsers: List<String>? = null
    /**
     * These three are property delegates, so reading or writing mediaUri, chatMessage or
     * permissions goes straight to videoUri, message or mentionedUsers.
     */
    var mediaUri by this::videoUri
    var chatMessage by this::message
    var permissions by this::mentionedUsers

    interface MessageListener {
        fun onMessageSelected(message: RoomChatMessage)
    }

    /**
     * Rebuilt on every onResume and released in onStop, so one instance lives for one resumed
     * period.
     */
    var player: ExoPlayer? = null
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Defaults to 500 until onResume reads the remote value; it is used for the counter text, the
     * input filter and the submit check.
     */
    var captionMaxLength = 500

    // ---------------- ViewModels ----------------
    // Both are scoped to the grandparent fragment
    val chatViewModel: RoomChatViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    val roomViewModel: RoomViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    /**
     * Stores the new state in the shared view model first, then updates the counter, submit icon
     * and error banner to match it.
     */
    fun applyInputState(chatInputState: RoomChatFragment.InputState, inputStateMetaData: RoomChatFragment.InputStateMetaData?)
    {
        // A repeated state is a no-op, so calling ERROR_CONTAINS_LINK while already in that state
        // does not change the error text on screen.
        if(chatViewModel.chatInputState != chatInputState)
        {
            chatViewModel.chatInputState = chatInputState
            when(chatInputState){
                RoomChatFragment.InputState.INITIALIZED -> {
                    if(mentionedUsers.hasBypassMaxCharLimitPermission()){
                        (getCachedView(R.id.character_count) as TextView).visibility = View.GONE
                    }else{
                        (getCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                    }
                    // Seeds the counter, for example "0/500", only when it is blank; after that
                    // doAfterTextChanged keeps it current.
                    if((getCachedView(R.id.character_count) as TextView).text.isEmpty()){
                        (getCachedView(R.id.character_count) as TextView).text = "0/$captionMaxLength"
                    }
                    (getCachedView(R.id.submit_btn) as ImageView).visibility =  View.VISIBLE
                    // Puts back the accent send icon, which a link error may have swapped for the
                    // disabled icon.
                    resetSubmitButton()
                    showInputError(null, false)
                    (getCachedView(R.id.submit_btn) as ImageView).isEnabled = true
                    (getCachedView(R.id.submit_btn) as ImageView).isClickable =  true
                }

                RoomChatFragment.InputState.KEYBOARD_OPEN -> {
                    if(mentionedUsers.hasBypassMaxCharLimitPermission()){
                        (getCachedView(R.id.character_count) as TextView).visibility = View.GONE
                    }else{
                        (getCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                    }
                    (getCachedView(R.id.submit_btn) as ImageView).visibility =  View.VISIBLE
                }

                // Only hides the counter for users with the bypass; for everyone else its
                // visibility is left as it was.
                RoomChatFragment.InputState.KEYBOARD_CLOSED -> {
                    if(mentionedUsers.hasBypassMaxCharLimitPermission()){(getCachedView(R.id.character_count) as TextView).visibility = View.GONE}
                }

                // Starting to type clears any shown error and restores the normal send icon.
                RoomChatFragment.InputState.TYPING_INITIALIZED -> {
                    (getCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                    resetSubmitButton()
                    showInputError(null, false)
                }

                RoomChatFragment.InputState.TYPING_IN_PROGRESS -> {
                    (getCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                    resetSubmitButton()
                    showInputError(null, false)
                }

                RoomChatFragment.InputState.ERROR_CHAR_LIMIT -> {
                    // chatInputState has already been set above, so an inactive chat keeps
                    // ERROR_CHAR_LIMIT as its state without showing the error.
                    if(!chatViewModel.canSendMessage) return
                    // Users with the bypass never see the length error, even though the state is
                    // still recorded.
                    if(!mentionedUsers.hasBypassMaxCharLimitPermission()){
                        resetSubmitButton()
                        showInputError(inputStateMetaData?.errorMessage?:"", true)
                    }
                }

                // Changes only the icon and the banner; the button stays enabled and clickable, so
                // a later submit runs the checks again.
                RoomChatFragment.InputState.ERROR_CONTAINS_LINK -> {
                    (getCachedView(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_chat_disable)
                    showInputError(inputStateMetaData?.errorMessage?:"", true)
                }

                else -> {}
            }
        }
    }

    /**
     * The text is written only when isError is true; clearing hides the banner and switches the
     * text container back to its normal background.
     */
    fun showInputError(errorMessageText: String?, isError: Boolean){
        if(isError){
            (getCachedView(R.id.tv_chat_error) as TextView).text = errorMessageText
            (getCachedView(R.id.chat_Input_error_container) as LinearLayout).visibility = View.VISIBLE
            (getCachedView(R.id.chat_text_container) as ConstraintLayout).background = resources.getDrawable(R.drawable.send_message_background_grey_darkest_rounded_border_yellow)
        }else{
            (getCachedView(R.id.chat_Input_error_container) as LinearLayout).visibility = View.GONE
            (getCachedView(R.id.chat_text_container) as ConstraintLayout).background = resources.getDrawable(R.drawable.send_message_background_rounded_border_grey_black)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless style works together with onStart, which stretches the window to the full
        // screen on a black background.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate root
        rootView = inflater.inflate(R.layout.fragment_video_message_preview, container, false)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they must be dropped; otherwise a
        // recreated view would be served stale references.
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Releases any player still held from an earlier resume before building a new one.
        player?.release()
        player = ExoPlayer.Builder(requireContext()).build()
        (getCachedView(R.id.video_player_view) as PlayerView?)?.player = player
        val videoUriPath = videoUri ?: message?.objectProperties?.localUri
        val dataSourceFactory = DefaultDataSource.Factory(requireContext())
        (getCachedView(R.id.video_player_view) as PlayerView).setControllerVisibilityListener(object : PlayerControlView.VisibilityListener {
            override fun onVisibilityChange(visibility: Int) {
            }
        })
        val extractorsFactory = DefaultExtractorsFactory()
        // This local shadows the videoUri field for the rest of the method.
        val videoUri = Uri.parse(videoUriPath)
        // With a check interval of 1048576 bytes (1 MiB), the loader asks whether to keep loading
        // after each 1 MiB it reads.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setContinueLoadingCheckIntervalBytes(1048576)
            .createMediaSource(MediaItem.fromUri(videoUri))
        player?.setMediaSource(mediaSource)
        player?.prepare()
        // Audio rooms read the audio key and every other roomType reads the chat key; a remote
        // value of 280.0 becomes 280, and a missing value gives 500.
        captionMaxLength = if(roomType == RoomType.CHAT.value){
            RoomRemoteConfigHelper.getDoubleValue("chat_room_caption_text_max_count")?.toInt() ?: 500
        }else if (roomType == RoomType.AUDIO.value){
            RoomRemoteConfigHelper.getDoubleValue("audio_room_caption_text_max_count")?.toInt() ?: 500
        }else{
            RoomRemoteConfigHelper.getDoubleValue("chat_room_caption_text_max_count")?.toInt() ?: 500
        }
        // The filter stops typing past the limit; users with the bypass get no filter from this
        // call.
        if(!mentionedUsers.hasBypassMaxCharLimitPermission()){
            (getCachedView(R.id.payments_text) as EditText).filters = arrayOf(
                InputFilter.LengthFilter(captionMaxLength)
            )
        }
        // Because of the same-state guard, this has no effect if the shared view model is already
        // INITIALIZED.
        applyInputState(RoomChatFragment.InputState.INITIALIZED, null)
        // The media is prepared but stays paused until the user presses play.
        player?.playWhenReady = false
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    override fun onStop() {
        super.onStop()
        // The released player remains in the field until the next onResume replaces it.
        player?.playWhenReady = false
        player?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observes layout changes of the hosting activity's window
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(VideoOverlayListener(this))

        rootView?.findViewById<ImageView?>(R.id.back_icon)
            ?.setOnClickListener { dismiss() }
        rootView?.findViewById<ImageView?>(R.id.submit_btn)
            ?.setOnClickListener {
                // A missing EditText gives an empty caption rather than null.
                message?.message = (getCachedView(R.id.payments_text) as? EditText)?.text?.toString()?.trim() ?: ""
                // Users with the bypass skip the length check, and the link check runs only for a
                // non-empty caption.
                if (mentionedUsers.hasBypassMaxCharLimitPermission()) {
                    if (message?.message?.isNotEmpty() == true)
                        message?.message?.let { RoomChatFragment.containsLink(it) }
                            ?.let { containsLink ->
                                if (containsLink) {
                                    applyInputState(RoomChatFragment.InputState.ERROR_CONTAINS_LINK, RoomChatFragment.InputStateMetaData(errorMessage = "URLs are not allowed in Chat/Audio Rooms"))
                                    return@setOnClickListener
                                }
                            }
                } else {
                    // For everyone else the link check runs first, so a caption that has a link
                    // and is too long reports the link error.
                    message?.message?.let { RoomChatFragment.containsLink(it) }
                        ?.let { containsLink ->
                            if (containsLink) {
                                applyInputState(RoomChatFragment.InputState.ERROR_CONTAINS_LINK, RoomChatFragment.InputStateMetaData(errorMessage = "URLs are not allowed in Chat/Audio Rooms"))
                                return@setOnClickListener
                            }
                        }
                    // For example, with a limit of 500, a trimmed caption of 501 characters fails
                    // here and the message is not sent.
                    if ((message?.message?.length ?: 0) > captionMaxLength) {
                        applyInputState(
                            RoomChatFragment.InputState.ERROR_CHAR_LIMIT,
                            RoomChatFragment.InputStateMetaData(errorMessage = "Maximum character limit exceeded")
                        )
                        return@setOnClickListener
                    }
                }
                // The listener gets the same message instance whose caption was just set.
                listener?.onMessageSelected(message!!)
                dismiss()
            }
        (getCachedView(R.id.payments_text) as EditText).doAfterTextChanged { editable ->
            (getCachedView(R.id.character_count) as TextView?)?.text = "${editable?.length ?: 0}/$captionMaxLength"
        }

        // Intercepts back presses while this preview is attached
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The body is empty and the callback is enabled, so the system back action is consumed
            // and does nothing while the view is alive; only back_icon dismisses.
            override fun handleOnBackPressed() {
            }
        })
    }

    // Finds views by id and caches them until the view is destroyed
    fun getCachedView(id: Int): View? {
        // Null lookups are not cached, so an id that is missing now is looked up again on the next
        // call.
        var view =  viewCache[id]
        if(view == null){
            view = this@VideoMessagePreviewFragment.view?.findViewById(id)
            if(view != null) viewCache[id] = view
        }
        return view
    }
    /**
     * Restores the accent send icon without changing whether the button is enabled.
     */
    fun resetSubmitButton() {
        (getCachedView(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_button_with_accent_background)
    }
}
