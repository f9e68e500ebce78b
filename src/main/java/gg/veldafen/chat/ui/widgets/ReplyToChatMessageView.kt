/*
 * Draws the quoted-message strip shown above a reply: sender, a text or type label, and for
 * file-like messages an icon or thumbnail that arrives later. bindReply picks the message's view
 * type and asks the ChatListener service to fetch the record, handing it the matching listener. It
 * then fills the text at once. The three nested listeners fill the icon when the snapshot arrives.
 * FileThumbnailListener reads replyTitle, so the title bindReply last wrote is the one it extends.
 */
package gg.veldafen.chat.ui.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chat.events.ChatListener
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.chat.databinding.ItemViews
import app.emoji.FileUtils
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.viewholder.ChatViewTypeMapper
import gg.veldafen.chat.ui.viewholder.ChatViewType.*
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import app.registry.ServiceRegistry
import androidx.viewbinding.ViewBindings

class ReplyToChatMessageView(
        context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    val binding: ItemViews

    init {
        // Inflating with attachToRoot false and then calling addView gives the same tree as
        // attaching directly.
        val view: View = LayoutInflater.from(context).inflate(R.layout.sb_view_reply_to_chat_message, this, false)
        addView(view)
        // every required child must be present; the first missing one is reported by its resource name
        val marker: View = ViewBindings.findChildViewById<View>(view, R.id.marker)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.marker))
        val messageText: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.messageText)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.messageText))
        // The reply view is only checked for presence, not kept in the binding.
        ViewBindings.findChildViewById<ImageView>(view, R.id.reply)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.reply))
        val thumbnail: ImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.thumbnail)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.thumbnail))
        val userName: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.userName)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.userName))
        binding = ItemViews(marker, messageText, thumbnail, userName)
    }

    /**
     * Adds the file icon and sets titleText to the title from the last bindReply followed by the
     * name and size when the snapshot arrives.
     */
    class FileThumbnailListener(private val context: Context, private val view: ReplyToChatMessageView) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                val data: FileChatMessageData? = dataSnapshot.getValue(FileChatMessageData::class.java)

                val markerView: TextView = view.binding.titleText
                val fileIcon: ImageView = view.binding.iconImage
                fileIcon.visibility = View.VISIBLE
                fileIcon.setImageDrawable(FileUtils.getFileIcon(context, data?.mimeType ?: ""))
                markerView.text = "${view.replyTitle} ${data?.fileName} \u2022 ${FileUtils.formatFileSize(data?.fileSize?.toLong() ?: 0L)}"

            } catch (ex: Exception){
            }
        }

        override fun onCancelled(error: DatabaseError) {
        }

    }

    /**
     * Loads a thumbnail for image replies. Any exception during the update is swallowed, and a
     * cancelled read is ignored.
     */
    class ImageThumbnailListener(private val context: Context, private val view: ReplyToChatMessageView) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                val data: ImageChatMessageData? = dataSnapshot.getValue(ImageChatMessageData::class.java)
                // Glide refuses a destroyed activity, so a snapshot that arrives after the screen
                // closes is dropped.
                if (context is Activity) {
                    val activity: Activity = context
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                }
                val imageView: ImageView = view.binding.iconImage
                imageView.visibility = View.VISIBLE
                // Only the part before the first "?" is loaded, so "a.jpg?t=1" becomes "a.jpg". A
                // null URL loads null.
                Glide.with(context).load(data?.thumbnailUrl?.split("?")?.get(0)).into(imageView)
            } catch (ex: Exception){
            }
        }

        override fun onCancelled(error: DatabaseError) {
        }

    }

    /**
     * Same as the image listener but without the activity-lifecycle check.
     */
    class VideoThumbnailListener(private val context: Context, private val view: ReplyToChatMessageView) : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                val data: VideoChatMessageData? = dataSnapshot.getValue(VideoChatMessageData::class.java)
                val imageView: ImageView = view.binding.iconImage
                imageView.visibility = View.VISIBLE
                Glide.with(context).load(data?.thumbnailUrl?.split("?")?.get(0)).into(imageView)
            } catch (ex: Exception){
            }
        }

        override fun onCancelled(error: DatabaseError) {
        }

    }

    /**
     * One listener of each kind is created per view and reused for every bindReply on it.
     */
    val imageListener = ImageThumbnailListener( context, this)
    val videoListener = VideoThumbnailListener(context, this)
    val fileListener = FileThumbnailListener(context, this)

    /**
     * Written by bindReply and read later by FileThumbnailListener when it builds the file title.
     */
    private var replyTitle: String = ""

    fun bindReply(data: RoomChatMessage) {
        // Deleted messages skip the fetch but still get their sender and title text below.
        if (!data.deleted) {
            // Each file group calls a different ChatListener method with the listener that decodes
            // its data class. Other view types fetch nothing.
            when (ChatViewTypeMapper.getChatViewType(data)) {
                VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY,
                VIEW_TYPE_FILE_MESSAGE_IMAGE_ME,
                VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER -> ServiceRegistry.getService(ChatListener::class.java)?.onPublishRequest(data.roomId, data.clubId, data.objectKey, imageListener)

                VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER_WITH_REPLY,
                VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER,
                VIEW_TYPE_FILE_MESSAGE_VIDEO_ME -> ServiceRegistry.getService(ChatListener::class.java)?.onRoomJoin(data.roomId, data.clubId, data.objectKey, videoListener)

                VIEW_TYPE_FILE_MESSAGE_OTHER_WITH_REPLY,
                VIEW_TYPE_FILE_MESSAGE_OTHER,
                VIEW_TYPE_FILE_MESSAGE_ME -> ServiceRegistry.getService(ChatListener::class.java)?.onSessionRequest(data.roomId, data.clubId, data.objectKey, fileListener)

                else -> {}
            }
        }

        // The icon is hidden on every bind. Only a listener callback makes it visible again.
        binding.iconImage.visibility = View.GONE

        // Only the first space-separated word is kept: sender "A B" gives "Replying to A". An
        // empty sender gives "Replying to ".
        val sender = "Replying to ${data.sender.split(" ")[0]}"
        binding.subtitleText.text = sender

        // An empty message text becomes null, so a label is chosen from the view type instead.
        var message = data.message.ifEmpty { null }
        if (message == null) {
            // Types without a label get an empty one.
            message = when (ChatViewTypeMapper.getChatViewType(data)) {
                VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY,
                VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER,
                VIEW_TYPE_FILE_MESSAGE_IMAGE_ME -> "Photo"

                VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER_WITH_REPLY,
                VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER,
                VIEW_TYPE_FILE_MESSAGE_VIDEO_ME -> "Video"

                VIEW_TYPE_FILE_MESSAGE_OTHER_WITH_REPLY,
                VIEW_TYPE_FILE_MESSAGE_OTHER,
                VIEW_TYPE_FILE_MESSAGE_ME -> "File"

                else -> ""
            }
        }

        // Image and video types get an emoji prefix. All other types get an empty icon, so the
        // title starts with a space, as in " File".
        val icon: String = when (ChatViewTypeMapper.getChatViewType(data)) {
            VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER_WITH_REPLY,
            VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER,
            VIEW_TYPE_FILE_MESSAGE_IMAGE_ME -> "\uD83D\uDCF8"

            VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER_WITH_REPLY,
            VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER,
            VIEW_TYPE_FILE_MESSAGE_VIDEO_ME -> "\uD83D\uDCF9"

            else -> ""
        }

        // Stored before display so a later file snapshot can append the name and size after it.
        replyTitle = "$icon $message"
        binding.titleText.text = replyTitle
    }
}
