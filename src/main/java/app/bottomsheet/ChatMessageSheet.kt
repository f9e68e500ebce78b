/*
 * Shows the long-press action sheet for one chat message. The caller sets the message, its id, the
 * delete permission and a listener on the instance before showing it. onViewCreated then hides or
 * shows rows by message type and permission, and attaches one click listener to each row's icon
 * and label. onClick maps the copy, download and delete view ids to ActionListener callbacks,
 * passing the stored message or its text.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.clicks.BackClickListener
import app.clicks.ClickDispatcher2
import app.observers.ActionClickListener
import app.tagging.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType

class ChatMessageSheet : BottomSheetDialogFragment(), View.OnClickListener {

    interface ActionListener {
        fun onCopy(message: String?);
        fun onFileAction(id: String?, msg: RoomChatMessage?);
        fun onReply(msg: RoomChatMessage?);
        fun onReact(msg: RoomChatMessage?);
        fun onMoreAction(msg: RoomChatMessage?);
    }

    /**
     * These four are plain properties, not saved arguments, and are read in onViewCreated and
     * onClick, so they must be set on the instance before its view is created; with a null
     * listener, onClick does nothing.
     */
    var listener: ActionListener? = null
    var messageId: String? = null
    var canDelete: Boolean? = null
    var message: RoomChatMessage? = null

    /**
     * Each row's icon and label get the same listener object below, so tapping either one has the
     * same effect.
     */
    val reactionClickListener = BackClickListener(this, 9)
    val copyClickListener = ClickDispatcher(this, 8)
    val downloadClickListener = ClickDispatcher2(this, 10)
    val deleteClickListener = app.listeners3.ClickDispatcher(this, 9)
    val replyClickListener = ActionClickListener(this, 7)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_chat_item_long_click, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null message matches neither branch, and so does any type other than IMAGE, FILE or
        // CHAT; in both cases the copy and download rows keep their layout state.
        if (message?.type == ChatMessageType.IMAGE.value || message?.type == ChatMessageType.FILE.value) {
            // hide copy for image and file messages
            requireView().findViewById<ImageView>(R.id.ic_copy).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_copy).visibility = View.GONE
        } else if (message?.type == ChatMessageType.CHAT.value) {
            requireView().findViewById<ImageView>(R.id.ic_download).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_download).visibility = View.GONE
        }
        // Only an exact true shows the delete row; null or false leaves it as the layout defines
        // it.
        if (canDelete == true) {
            requireView().findViewById<ImageView>(R.id.ic_delete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
        // Any non-null reaction switches the like row's icon and its label to "Unlike".
        if (message?.userReaction != null) {
            requireView().findViewById<ImageView>(R.id.ic_reaction_like)
                .setImageResource(R.drawable.ic_emoji_like)
            requireView().findViewById<TextView>(R.id.tv_reaction_like).text = "Unlike"
        }

        requireView().findViewById<ImageView>(R.id.ic_reaction_like)
            .setOnClickListener(reactionClickListener)
        requireView().findViewById<TextView>(R.id.tv_reaction_like)
            .setOnClickListener(reactionClickListener)
        requireView().findViewById<ImageView>(R.id.ic_reply_to_chat)
            .setOnClickListener(replyClickListener)
        requireView().findViewById<TextView>(R.id.tv_reply_to_chat)
            .setOnClickListener(replyClickListener)
        requireView().findViewById<ImageView>(R.id.ic_copy).setOnClickListener(copyClickListener)
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener(copyClickListener)
        requireView().findViewById<ImageView>(R.id.ic_delete)
            .setOnClickListener(deleteClickListener)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(deleteClickListener)
        requireView().findViewById<ImageView>(R.id.ic_download)
            .setOnClickListener(downloadClickListener)
        requireView().findViewById<TextView>(R.id.tv_download)
            .setOnClickListener(downloadClickListener)
    }

    /**
     * Branches on the clicked view's id, so a row's icon and text reach the same callback; the
     * reaction and reply ids have no branch here and do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_copy,
            R.id.ic_copy -> {
                // Passes only the text body, which is null when the message or its text is null.
                listener?.onCopy(message?.message)
            }

            R.id.tv_download,
            R.id.ic_download -> {
                listener?.onReact(message)
            }

            R.id.tv_delete,
            R.id.ic_delete -> {
                // Passes the caller-set id together with the message.
                listener?.onFileAction(messageId, message)
            }
        }
    }

}
