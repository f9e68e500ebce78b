/*
 * Renders a video message, from the current user or another sender, with avatar, spacing, send
 * status, download state and deleted state. The init block inflates the layout into this frame,
 * and bindMessage (or bind) then sets the views for each message. Send status is applied first and
 * the download state second, so for messages not sent by the stored user the download state
 * decides the spinner. Video details are requested from the ChatListener service through listener,
 * the one VideoChatMessageListener this view keeps.
 */
package gg.veldafen.chat.ui.widgets

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import chat.events.ChatListener
import com.bumptech.glide.Glide
import app.chat.databinding.VideoMessageBindingBase
import ui.util2.MessageDateFormatter
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.DownloadState
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat.listeners.VideoChatMessageListener
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry

class MyVideoFileMessageView(context: Context, attrs: AttributeSet?) :
    DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {

    /**
     * Passed to onRoomJoin on each bind. A local val in bindMessage shares its name, so that call
     * refers to this field as this.listener.
     */
    private val listener = VideoChatMessageListener()
    /**
     * Null until the init block inflates the layout. It is declared earlier, so its null
     * initializer runs first and does not overwrite the result.
     */
    private var binding: VideoMessageBindingBase? = null



    /**
     * Each visibility touched here is set on both paths; retryText is hidden before the status is
     * read and shown again only by the failed status.
     */
    fun bindMessage(
        message: RoomChatMessage,
        previous: RoomChatMessage?
    ) {

        // The top margin is 4 units for a follow-up message and 12 otherwise, scaled by xdpi / 160
        // and rounded: at an xdpi of 320 that gives 8 and 24 pixels. The layout params must be
        // FrameLayout.LayoutParams or the cast throws.
        if (message.isPreviousMine) {
            binding!!.userImageView.visibility = INVISIBLE
            binding!!.userNameText.visibility = GONE
            binding!!.timeStampText.visibility = GONE
            val params = binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams
            params.topMargin = Math.round(
                context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 4
            )
            binding!!.videoContainer.background =
                context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
        } else {
            binding!!.userImageView.visibility = VISIBLE
            binding!!.userNameText.visibility = VISIBLE
            binding!!.timeStampText.visibility = VISIBLE
            val params = binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams
            params.topMargin = Math.round(
                context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 12
            )
            binding!!.videoContainer.background =
                 context.getDrawable(R.drawable.chat_bubble_background_grey_black)
        }
        // Unlike the file and image views, the avatar is center-cropped with rounded corners
        // rather than circle-cropped; the placeholder uses the same transforms on error.
        val requestBuilder = Glide.with(binding!!.userImageView.context)
            .load(message.profilePic)
            .transform(CenterCrop(), RoundedCorners(56))
            .error(Glide.with(binding!!.userImageView.context)
                .load(R.drawable.ic_placeholder_room_club)
                .transform(CenterCrop(), RoundedCorners(56))
            )
        requestBuilder.into(binding!!.userImageView)    // Load into imageView
        val role = message.role
        val senderName = message.sender
        binding?.userNameText!!.text = senderName
        binding?.timeStampText?.text = MessageDateFormatter.format(message.clientTimestamp)

        if (!message.deleted) {
            val listener = ServiceRegistry.getService(ChatListener::class.java)
            listener?.onRoomJoin(
                message.roomId,
                message.clubId,
                message.objectKey,
                this.listener
            )
        }
        // The download icon is hidden, keeping its space, when the sender id matches the id stored
        // under user_id in Prefs.
        if (message.senderId == Prefs.getString("user_id", "")) {
            binding?.downloadIcon?.visibility = INVISIBLE
        } else {
            binding?.downloadIcon?.visibility = VISIBLE
        }
        // set message sent status
        val status = message.status
        binding!!.retryText.visibility = GONE
        // A status other than SENDING, SUCCESS or FAILED leaves the spinner as it was; FAILED also
        // hides the download icon.
        if (status == MessageStatus.SENDING.value) {
            binding?.loadingProgress?.visibility = VISIBLE
        } else if (status == MessageStatus.SUCCESS.value) {
            binding?.loadingProgress?.visibility = GONE
        } else if (status == MessageStatus.FAILED.value) {
            binding?.loadingProgress?.visibility = GONE
            binding?.downloadIcon?.visibility = GONE
            binding!!.retryText.visibility = VISIBLE
        }
        //show video receiving status
        if (message.senderId != Prefs.getString("user_id", "")) {
            val download = message.download

            val downloadState = download?.downloadState
            // DOWNLOADING shows the spinner and hides the icon while keeping its space; DOWNLOADED
            // hides both.
            if (downloadState == DownloadState.DOWNLOADING.value) {
                binding?.loadingProgress?.visibility = VISIBLE
                binding?.downloadIcon?.visibility = INVISIBLE
            } else if (downloadState == DownloadState.DOWNLOADED.value) {
                binding?.loadingProgress?.visibility = GONE
                binding?.downloadIcon?.visibility = GONE
            } else {
                // Any other state, including a null download, leaves the download icon as set
                // above.
                binding?.loadingProgress?.visibility = GONE
            }

        }
        // A deleted message shows only the deleted label in place of the video container.
        if (message.deleted) {
            binding!!.messageText.text = binding!!.messageText.context.getString(R.string.message_deleted)
            binding!!.messageText.visibility = VISIBLE
            binding!!.videoContainer.visibility = GONE
        } else {
            binding!!.messageText.visibility = GONE
            binding!!.videoContainer.visibility = VISIBLE
        }
    }

    override fun getLayout(): View = binding!!.root
    override fun getBinding(): VideoMessageBindingBase = binding!!
    /**
     * No attribute is read; the array is recycled in finally even if inflation throws.
     */
    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MessageView_File,
            R.attr.sb_message_file_style,
            0
        )
        try {
            binding = DataBindingUtil.inflate<VideoMessageBindingBase>(LayoutInflater.from(context), R.layout.sb_view_my_file_video_message_component, this, true, null)
        } finally {
            typedArray.recycle()
        }
    }

    /** The name the data-binding classes call. */
    fun bind(message: RoomChatMessage, previous: RoomChatMessage?) = bindMessage(message, previous)
}
