/*
 * Renders a file message sent by the current user, with avatar, name, timestamp, send status,
 * reply preview and whether reactions show. The init block inflates the layout into this frame.
 * After that, bindMessage (also reachable as bind) can be called again for each message. File
 * details are requested from the ChatListener service with fileListener, the single listener this
 * view keeps for all binds.
 */
package gg.veldafen.chat.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.chat.databinding.FileAttachmentBinding
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat.listeners.FileMessageListener
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import ui.util2.MessageDateFormatter
import ui.util2.ViewHelper

class MyFileMessageView(context: Context, attrs: AttributeSet?) : DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {
    private val fileListener = FileMessageListener(this, context)
    /**
     * Declared before the init block, so its null initializer runs first and the binding that
     * setUp assigns is kept.
     */
    private var binding: FileAttachmentBinding? = null
    private fun setUp(attrs: AttributeSet?) {
        // No attribute is read; the array is recycled in finally whether or not inflation
        // succeeds.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MessageView_File,
            R.attr.sb_message_file_style,
            0
        )
        try {
            // Attaches to this frame, so the binding's root becomes this view's child.
            binding = DataBindingUtil.inflate<FileAttachmentBinding>(
                LayoutInflater.from(
                    context
                ), R.layout.sb_view_my_file_message_component, this, true, null)
        } finally {
            typedArray.recycle()
        }
    }



    /**
     * Binds an own file message as OtherFileMessageView binds another sender's; previous is the
     * message it replies to. The file's name, size and type come from its data in the realtime
     * tree (FileMessageListener).
     */
    fun bindMessage(message: RoomChatMessage, previous: RoomChatMessage?) {
        // A message following the sender's previous one drops its avatar, name and timestamp.
        binding!!.userImageView.visibility = if (message.isPreviousMine) INVISIBLE else VISIBLE
        binding!!.userNameText.visibility = if (message.isPreviousMine) GONE else VISIBLE
        binding!!.timeStampText.visibility = if (message.isPreviousMine) GONE else VISIBLE
        // Loads the avatar cropped to a circle; if loading fails, the placeholder is shown with
        // the same transforms.
        Glide.with(binding!!.userImageView.context)
            .load(message.profilePic)
            .transform(CircleCrop(), RoundedCorners(56))
            .error(Glide.with(binding!!.userImageView.context)
                .load(R.drawable.ic_placeholder_room_club)
                .transform(CircleCrop(), RoundedCorners(56)))
            .into(binding!!.userImageView)
        ViewHelper.setNameText(context, message.role, message.sender, binding!!.userNameText)
        binding!!.timeStampText.text = MessageDateFormatter.format(message.clientTimestamp)
        // Deleted messages request no file details.
        if (!message.deleted) {
            ServiceRegistry.getService(ChatListener::class.java)
                ?.onSessionRequest(message.roomId, message.clubId, message.objectKey, fileListener)
        }
        // Only SENDING shows the spinner and only FAILED shows the retry label; any other status
        // hides both.
        binding!!.loadingProgress.visibility = if (message.status == MessageStatus.SENDING.value) VISIBLE else GONE
        binding!!.retryText.visibility = if (message.status == MessageStatus.FAILED.value) VISIBLE else GONE
        // The deleted label text is always set, but the next line shows it only for deleted
        // messages, and those hide the file container instead.
        binding!!.messageText.text = context.getString(R.string.message_deleted)
        binding!!.messageText.visibility = if (message.deleted) VISIBLE else GONE
        binding!!.fileContainer.visibility = if (message.deleted) GONE else VISIBLE
        // A reply preview needs both a non-empty reply id and a previous message. Otherwise it is
        // hidden, so a reused view keeps no old preview.
        val replied = !message.replyToMessageId.isNullOrEmpty() && previous != null
        if (replied) binding!!.replyView.bindReply(previous!!)
        binding!!.replyView.visibility = if (replied) VISIBLE else GONE
        // Only a null reactions value hides the list; an empty one still shows it.
        binding!!.emojiReactionList.visibility = if (message.reactions == null) GONE else VISIBLE
    }

    override fun getLayout(): View  = binding!!.root
    override fun getBinding(): FileAttachmentBinding = binding!!



    /**
     * Runs after fileListener and binding are initialised, since Kotlin runs property initialisers
     * and init blocks in declaration order.
     */
    init {
        setUp(attrs)
    }

    /** The name the data-binding classes call. */
    fun bind(message: RoomChatMessage, previous: RoomChatMessage?) = bindMessage(message, previous)
}
