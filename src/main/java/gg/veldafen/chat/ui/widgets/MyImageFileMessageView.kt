/*
 * Renders an image message sent by the current user, with caption, send status, reply preview and
 * whether reactions show. The layout is inflated in binding's initializer when the view is built,
 * and bindMessage (or bind) then fills it for each message. Outside sending, the image data is
 * requested from the ChatListener service with menuHandler, the one ImageFileMessageListener this
 * view keeps.
 */
package gg.veldafen.chat.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.chat.databinding.SentImageMessageBinding
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat.listeners.ImageFileMessageListener
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import ui.util2.MessageDateFormatter
import ui.util2.ViewHelper

class MyImageFileMessageView(context: Context, attrs: AttributeSet?) :
    DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {

    /**
     * Inflated and attached to this frame as soon as the view is built, before menuHandler is
     * created; getBinding and getLayout rely on it being set.
     */
    private var binding: SentImageMessageBinding? =
        DataBindingUtil.inflate<SentImageMessageBinding>(
            LayoutInflater.from(context),
            R.layout.sb_view_my_file_image_message_component, this, true, null
        )

    override fun getBinding(): SentImageMessageBinding = binding!!

    val menuHandler: ImageFileMessageListener = ImageFileMessageListener(this, context)

    /**
     * Binds an own image message as OtherImageFileMessageView binds another sender's; previous is
     * the message it replies to. The picture shows once loaded (ImageFileGlideListener); while
     * sending, the thumbnail previews the local file.
     */
    fun bindMessage(message: RoomChatMessage, previous: RoomChatMessage?) {
        // A message following the sender's previous one drops its avatar, name and timestamp.
        binding!!.userImageView.visibility = if (message.isPreviousMine) INVISIBLE else VISIBLE
        binding!!.userNameText.visibility = if (message.isPreviousMine) GONE else VISIBLE
        binding!!.timeStampText.visibility = if (message.isPreviousMine) GONE else VISIBLE
        // The avatar loads circle-cropped, and the placeholder under the same transforms is the
        // error fallback.
        Glide.with(binding!!.userImageView.context)
            .load(message.profilePic)
            .transform(CircleCrop(), RoundedCorners(56))
            .error(Glide.with(binding!!.userImageView.context)
                .load(R.drawable.ic_placeholder_room_club)
                .transform(CircleCrop(), RoundedCorners(56)))
            .into(binding!!.userImageView)
        ViewHelper.setNameText(context, message.role, message.sender, binding!!.userNameText)
        binding!!.timeStampText.text = MessageDateFormatter.format(message.clientTimestamp)
        // A deleted message shows the deleted label. Otherwise the caption shows only if it is
        // non-empty, so an empty caption hides the text.
        binding!!.messageText.text = if (message.deleted) context.getString(R.string.message_deleted) else message.message
        binding!!.messageText.visibility = if (message.deleted || message.message.isNotEmpty()) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the picture in the layout while it waits to load.
        binding!!.sentImageView.visibility = if (message.deleted) GONE else INVISIBLE
        binding!!.thumbnailIcon.visibility = if (message.deleted) GONE else VISIBLE
        val failed = message.status == MessageStatus.FAILED.value
        // The spinner shows for every non-deleted message whose status is not FAILED, SENDING
        // included.
        binding!!.loadingProgress.visibility = if (message.deleted || failed) GONE else VISIBLE
        binding!!.retryText.visibility = if (failed) VISIBLE else GONE
        // SENDING is checked first: the thumbnail previews the local file, null if
        // objectProperties is null, and no request is made. Otherwise only messages that are
        // neither deleted nor failed ask the service for the image.
        if (message.status == MessageStatus.SENDING.value) {
            Glide.with(context).load(message.objectProperties?.localUri).into(binding!!.thumbnailIcon)
        } else if (!message.deleted && !failed) {
            ServiceRegistry.getService(ChatListener::class.java)
                ?.onPublishRequest(message.roomId, message.clubId, message.objectKey, menuHandler)
        }
        // The reply preview shows only with a non-empty reply id and a previous message, and is
        // hidden otherwise.
        val replied = !message.replyToMessageId.isNullOrEmpty() && previous != null
        if (replied) binding!!.replyView.bindReply(previous!!)
        binding!!.replyView.visibility = if (replied) VISIBLE else GONE
        // Only null reactions hide the list; an empty collection still shows it.
        binding!!.emojiReactionList.visibility = if (message.reactions == null) GONE else VISIBLE
    }

    override fun getLayout(): View {
        return this.binding!!.root
    }

    /** The name the data-binding classes call. */
    fun bind(message: RoomChatMessage, previous: RoomChatMessage?) = bindMessage(message, previous)
}
