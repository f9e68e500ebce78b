/*
 * Shows a full-screen dialog that previews a media image with a caption box, and hands the chat
 * message to a SendCallback when submit is tapped. onViewCreated reads mediaUrl, roomType and
 * mentionedUsers, so they must be set before the view is created. Caption edits are written into
 * message and counted against maxCaptionLength. updateInputState switches the counter, submit icon
 * and error banner for each InputState, and records that state in a chat view model taken from the
 * grandparent fragment. Views are looked up through findCachedView, whose cache lasts only as long
 * as the fragment's view.
 */
package chat.videopreview

import com.dravaro.util.AudioRoomCommonUtils.hasBypassMaxCharLimitPermission
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import app.chat2.RoomChatViewModel
import app.room.details.RoomViewModel
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.chat.RoomChatFragment.InputState
import com.dravaro.ui.room.chat.RoomChatFragment.InputStateMetaData
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomRemoteConfigHelper
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import java.util.LinkedHashMap

class MediaMessagePreviewFragment : DialogFragment() {

    /**
     * Both providers resolve the grandparent fragment, so the chat and audio view models below
     * come from the same owner's store; requireParentFragment throws if there is no parent yet.
     */
    private val outerFragmentProvider: () -> Fragment = { requireParentFragment().requireParentFragment() }
    private val innerFragmentProvider: () -> Fragment = { requireParentFragment().requireParentFragment() }
    /**
     * Starts at 500 and is replaced in onViewCreated from remote config; the counter text and the
     * input length filter both use it.
     */
    var maxCaptionLength = 500
    /**
     * Maps view ids to views found in the current hierarchy; findCachedView fills it and
     * onDestroyView empties it.
     */
    val viewCache = LinkedHashMap<Int, View>()
    var rootView: View? = null
    /**
     * Kept so that onDestroyView removes the same instance that onViewCreated registered.
     */
    private var keyboardOverlayListener: KeyboardOverlayListener? = null

    // chat related view models
    private val chatOwnerLazy = lazy(LazyThreadSafetyMode.NONE) { outerFragmentProvider() }
    /**
     * Created on first access from the owner's store. If the owner offered no default factory or
     * extras, this fragment's factory and empty extras are used. The NONE lazy mode on the owner
     * lookup assumes access from one thread.
     */
    private val chatViewModel: RoomChatViewModel by createViewModelLazy(
            RoomChatViewModel::class,
            { chatOwnerLazy.value.viewModelStore },
            {
                (chatOwnerLazy.value as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            },
            {
                (chatOwnerLazy.value as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            }
    )

    /**
     * Same lookup as the chat view model, giving a RoomViewModel from that owner.
     */
    private val audioOwnerLazy = lazy(LazyThreadSafetyMode.NONE) { innerFragmentProvider() }
    val audioViewModel: RoomViewModel by createViewModelLazy(
            RoomViewModel::class,
            { audioOwnerLazy.value.viewModelStore },
            {
                (audioOwnerLazy.value as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            },
            {
                (audioOwnerLazy.value as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            }
    )

    var mentionedUsers: List<String>? = null

    // chat related parameters
    var message: RoomChatMessage? = null
    var callback: SendCallback? = null
    var mediaUrl: String? = null
    var roomType: String? = null
    /**
     * These four are aliases: reading or writing one reads or writes the property it delegates to,
     * so mediaUri and mediaUrl always hold the same value, and likewise for the other pairs.
     */
    var mediaUri by this::mediaUrl
    var chatMessage by this::message
    var permissions by this::mentionedUsers
    var listener by this::callback

    /**
     * Most branches cast findCachedView results to non-null types, so this must run while the
     * fragment's view exists; with no view the lookup returns null and those casts throw.
     */
    fun updateInputState(inputState: InputState, inputStateMetaData: InputStateMetaData?) {
        // The state lives in the shared chat view model, so repeating the current state redraws
        // nothing, except INITIALIZED, which always sets up this preview's views.
        if (chatViewModel.chatInputState === inputState && inputState != InputState.INITIALIZED) return
        chatViewModel.chatInputState = inputState
        when (inputState) {
            // Greys out the submit icon but leaves it enabled; when the metadata has no message,
            // the banner shows with empty text.
            InputState.ERROR_CONTAINS_LINK -> {
                (findCachedView(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_chat_disable)
                showInputError(inputStateMetaData?.errorMessage ?: "", true)
            }
            InputState.INITIALIZED -> {
                if (mentionedUsers.hasBypassMaxCharLimitPermission()) {
                    (findCachedView(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    (findCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                }
                // Seeds the counter only when it is blank, so re-entering INITIALIZED keeps a
                // count the text watcher already wrote, such as "12/500".
                if ((findCachedView(R.id.character_count) as TextView).text.isEmpty()) {
                    (findCachedView(R.id.character_count) as TextView).text = "0/" + maxCaptionLength.toString()
                }
                (findCachedView(R.id.submit_btn) as ImageView).visibility = View.VISIBLE
                resetSubmitIcon()
                showInputError(null, false)
                (findCachedView(R.id.submit_btn) as ImageView).isEnabled = true
                (findCachedView(R.id.submit_btn) as ImageView).isClickable = true
            }
            // Only hides the counter; without the bypass, the counter keeps whatever visibility it
            // had.
            InputState.KEYBOARD_CLOSED -> {
                if (mentionedUsers.hasBypassMaxCharLimitPermission()) {
                    (findCachedView(R.id.character_count) as TextView).visibility = View.GONE
                }
            }
            InputState.KEYBOARD_OPEN -> {
                if (mentionedUsers.hasBypassMaxCharLimitPermission()) {
                    (findCachedView(R.id.character_count) as TextView).visibility = View.GONE
                } else {
                    (findCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                }
                (findCachedView(R.id.submit_btn) as ImageView).visibility = View.VISIBLE
            }
            // Starting or continuing to type shows the counter, clears any error and restores the
            // normal send icon.
            InputState.TYPING_INITIALIZED -> {
                (findCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                resetSubmitIcon()
                showInputError(null, false)
            }
            InputState.TYPING_IN_PROGRESS -> {
                (findCachedView(R.id.character_count) as TextView).visibility = View.VISIBLE
                resetSubmitIcon()
                showInputError(null, false)
            }
            InputState.ERROR_CHAR_LIMIT -> {
                // The limit error shows only while the chat view model allows sending and the
                // bypass check fails; otherwise the state is still recorded above, but nothing
                // changes on screen.
                if (chatViewModel.canSendMessage && !mentionedUsers.hasBypassMaxCharLimitPermission()) {
                    resetSubmitIcon()
                    inputStateMetaData?.errorMessage?.let { showInputError(it, true) }
                            ?: showInputError("", true)
                }
            }
            else -> {}
        }
    }

    /**
     * Toggles the error banner and swaps the input container's border drawable; when showError is
     * false, errorMessage is ignored.
     */
    fun showInputError(errorMessage: String?, showError: Boolean) {
        if (showError) {
            (findCachedView(R.id.tv_chat_error) as TextView).text = errorMessage
            (findCachedView(R.id.chat_Input_error_container) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.chat_text_container) as ConstraintLayout).background = resources.getDrawable(R.drawable.send_message_background_grey_darkest_rounded_border_yellow)
        } else {
            (findCachedView(R.id.chat_Input_error_container) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.chat_text_container) as ConstraintLayout).background = resources.getDrawable(R.drawable.send_message_background_rounded_border_grey_black)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the frameless style and DialogTheme take
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to container; the returned view is kept in rootView for later
        // lookups.
        rootView = inflater.inflate(
                R.layout.fragment_media_message_preview,
                container,
                false
        )
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing stops later lookups from returning views of the destroyed hierarchy;
        // findCachedView searches again once a new view exists.
        viewCache.clear()
        // The decor view outlives this fragment's view, so the listener is removed here to stop
        // layout passes from reaching this fragment.
        keyboardOverlayListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardOverlayListener = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start so that the dialog window fills the screen, with black behind the
        // preview.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the image only when the root view has a context; the target comes from
        // findCachedView.
        rootView?.context?.let { context ->
            Glide
                    .with(context)
                    .load(mediaUrl)
                    .into(findCachedView(R.id.ivSentImage) as ImageView)
        }

        // Audio rooms read the audio key, and every other room type, including null, reads the
        // chat key. A missing value falls back to 500, and toInt truncates, so 250.9 gives 250.
        if (roomType == RoomType.CHAT.value) {
            maxCaptionLength = RoomRemoteConfigHelper.getDoubleValue("chat_room_caption_text_max_count")?.toInt() ?: 500
        } else if (roomType == RoomType.AUDIO.value) {
            maxCaptionLength = RoomRemoteConfigHelper.getDoubleValue("audio_room_caption_text_max_count")?.toInt() ?: 500
        } else {
            maxCaptionLength = RoomRemoteConfigHelper.getDoubleValue("chat_room_caption_text_max_count")?.toInt() ?: 500
        }
        // With the bypass, no length filter is installed, so the caption can run past
        // maxCaptionLength.
        if (!mentionedUsers.hasBypassMaxCharLimitPermission()) {
            (findCachedView(R.id.payments_text) as EditText).filters = arrayOf(InputFilter.LengthFilter(maxCaptionLength))
        }
        // Runs after maxCaptionLength is set so the seeded counter shows the final limit;
        // INITIALIZED always passes the early return in updateInputState.
        updateInputState(InputState.INITIALIZED, null)
        // keyboard visibility overlay change
        keyboardOverlayListener = KeyboardOverlayListener(this)
        // Registered on the activity's window rather than this dialog's window; it toggles
        // ivSentImageOVerlay on every layout pass while this fragment is visible.
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardOverlayListener)

        rootView?.findViewById<ImageView>(R.id.back_icon)?.setOnClickListener {
            if (isVisible) dismiss()
        }

        rootView?.findViewById<ImageView>(R.id.submit_btn)?.setOnClickListener {
            // Nothing is sent when message is null. Otherwise the callback receives the same
            // message object whose text the watcher below keeps current, and then the dialog
            // closes.
            if (isVisible && message != null) {
                callback?.onMessageSent(message!!)
                dismiss()
            }
        }

        (findCachedView(R.id.payments_text) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // Example: typing "hello" with a limit of 500 stores "hello" as the message text and
            // sets the counter to "5/500".
            override fun afterTextChanged(editable: Editable?) {
                // An empty caption is stored as empty message text.
                if (editable?.isNotEmpty() == true)
                    message?.message = editable.toString()
                else
                    message?.message = ""
                if (editable != null)
                    (findCachedView(R.id.character_count) as TextView).text = "${editable.length}/$maxCaptionLength"
            }
        })

        // Register back button handler
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // back presses are consumed while the preview is shown
            }
        }
        // Bound to the view lifecycle, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    /**
     * The nullable cast makes this do nothing when the view is gone.
     */
    fun resetSubmitIcon() {
        (findCachedView(R.id.submit_btn) as ImageView?)?.setImageResource(R.drawable.ic_send_button_with_accent_background)
    }

    /**
     * Returns the cached view when present, otherwise searches the current view. Only hits are
     * cached, so a missing id is searched again on every call, and null comes back when there is
     * no view.
     */
    fun findCachedView(resourceId: Int): View? {
        var view = viewCache[resourceId]
        if (view == null) {
            view = getView()?.findViewById(resourceId)
            if (view != null) {
                viewCache[resourceId] = view
            }
        }
        return view
    }

    /**
     * Called once for each tap on submit that finds a non-null message, just before the dialog is
     * dismissed.
     */
    interface SendCallback {
        fun onMessageSent(message: RoomChatMessage)
    }
}
