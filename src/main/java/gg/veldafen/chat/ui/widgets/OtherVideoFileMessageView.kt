/*
 * Lays out one incoming video message in a chat list. The constructor inflates a data-binding
 * layout into this FrameLayout, and bindMessage then fills it from a RoomChatMessage and an
 * optional replied-to message. bindMessage sizes the thumbnail to the screen and picks bubble
 * backgrounds from isPreviousMine, highlightMessage and whether a reply exists. It shows or hides
 * the progress, timestamp and image views based on the message status, the download state and
 * whether the sender matches the user_id stored in Prefs. For messages that are not deleted, it
 * hands the object key and messageHelper to the registered ChatListener through onRoomJoin.
 */
package gg.veldafen.chat.ui.widgets

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import app.chat.databinding.VideoReplyMessageBindingBase
import chat.events.ChatListener
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.DownloadState
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat.listeners.VideoFileMessageListener
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import ui.util2.MessageDateFormatter
import ui.util2.ViewHelper

class OtherVideoFileMessageView(
    context: Context,
    attrs: AttributeSet?
) : DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {

    companion object {
        @JvmField
        val CLASS_TAG: String = OtherVideoFileMessageView::class.java.canonicalName
    }

    /**
     * Created with this view and passed to ChatListener.onRoomJoin in bindMessage for every
     * message that is not deleted.
     */
    @JvmField
    val messageHelper: VideoFileMessageListener = VideoFileMessageListener(context, this)

    /**
     * Set once by the init block; every later !! on it depends on that inflation having succeeded.
     */
    @JvmField
    var binding: VideoReplyMessageBindingBase? = null

    /**
     * Both overrides return the inflated binding and throw if the inflation in init left it null.
     */
    override fun getLayout(): View {
        return binding!!.root
    }

    override fun getBinding(): VideoReplyMessageBindingBase {
        return binding!!
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MessageView_File,
            R.attr.sb_message_file_style,
            0
        )
        try {
            // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout and
            // binding.root is already part of this view.
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.sb_view_other_file_video_message_component,
                this,
                true,
                null
            )
        } finally {
            // Recycled in finally so the TypedArray is released even when inflation throws.
            typedArray.recycle()
        }

    }

    /**
     * Both arguments are read only during this call, and replyToMessage is used only when the
     * message has a non-empty replyToMessageId.
     */
    fun bindMessage(message: RoomChatMessage, replyToMessage: RoomChatMessage?) {
        // Available width is the full screen width less 108dp.
        val maxWidth = resources.displayMetrics.widthPixels - ViewHelper.dpToPx(108, context)
        val maxHeight = resources.displayMetrics.heightPixels
        // Scale the thumbnail height so that its width fits the available width
        val baseHeight = (message.objectProperties?.width ?: 0).toFloat() / maxWidth
        val baseHeights = (message.objectProperties?.height ?: 0) / baseHeight
        binding!!.thumbnailIcon.layoutParams.width = maxWidth
        // 40 px are added to the scaled height, so the example above gives a thumbnail 800 px wide
        // and 490 px tall.
        binding!!.thumbnailIcon.layoutParams.height = baseHeights.toInt() + 40
        binding!!.mediaContainer.layoutParams.width = maxWidth
        // When isPreviousMine is true, the play, status and message views are hidden and the top
        // gap uses 4 instead of 12.
        if (message.isPreviousMine) {
            binding!!.playIcon.visibility = INVISIBLE
            binding!!.statusText.visibility = GONE
            binding!!.messageText.visibility = GONE
            val frameLayout = binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams
            // The margin is derived from the horizontal physical dpi rather than the display
            // density: with xdpi 320 it is 320 / 160 × 4 = 8 px, while the else branch's 12 gives
            // 24 px.
            frameLayout.topMargin =
                Math.round(context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 4)
            binding!!.mediaContainer.background =
                if (message.highlightMessage) context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight) else context.getDrawable(
                    R.drawable.background_rounded_corner_10dp_gray_black
                )

            if (message.replyToMessageId?.isNotEmpty() == true) {
                binding!!.replyView.background =
                    context.getDrawable(R.drawable.chat_reply_bubble_background_black_with_grey_border_rounded)

            }
        } else {
            binding!!.playIcon.visibility = VISIBLE
            binding!!.statusText.visibility = VISIBLE
            binding!!.messageText.visibility = VISIBLE
            val frameLayout = binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams
            frameLayout.topMargin =
                Math.round(context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 12)

            binding!!.mediaContainer.background =
                if (message.highlightMessage) context.getDrawable(R.drawable.chat_scroll_to_message_highlight) else context.getDrawable(
                    R.drawable.chat_bubble_background_grey_black
                )
            // With a reply, the media background is replaced again by the rounded variants,
            // overriding the bubble chosen just above.
            if (message.replyToMessageId?.isNotEmpty() == true) {
                binding!!.replyView.background =
                    context.getDrawable(R.drawable.chat_reply_bubble_background_black_with_grey_border)
                binding!!.mediaContainer.background =
                    if (message.highlightMessage) context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight) else context.getDrawable(
                        R.drawable.background_rounded_corner_10dp_gray_black
                    )
            }

        }

        // Loads profilePic into playIcon with center crop and 56 px rounded corners; if that load
        // fails, the placeholder drawable is shown with the same transform.
        Glide.with(binding!!.playIcon.context)
            .load(message.profilePic)
            .transform(CenterCrop(), RoundedCorners(56))
            .error(
                Glide.with(binding!!.playIcon.context)
                    .load(R.drawable.ic_placeholder_room_club)
                    .transform(CenterCrop(), RoundedCorners(56))
            )
            .into(binding!!.playIcon)

        ViewHelper.setNameText(context, message.role, message.sender, binding!!.statusText)

        binding?.messageText?.setText(MessageDateFormatter.format(message.clientTimestamp))

        if (!message.deleted) {
            // Through the safe call, nothing is registered when no ChatListener service is
            // returned.
            ServiceRegistry.getService(ChatListener::class.java)
                ?.onRoomJoin(
                    message.roomId,
                    message.clubId,
                    message.objectKey,
                    messageHelper
                )

        }

        // A sender id equal to the stored user_id hides the timestamp view and shows
        // userImageView; the download block below can change both again for other senders.
        if (message.senderId == Prefs.getString("user_id", "")) {
            binding?.timeStampText?.visibility = INVISIBLE
            binding?.userImageView?.visibility = VISIBLE
        } else {
            binding?.timeStampText?.visibility = VISIBLE
            binding?.userImageView?.visibility = GONE
        }

        if (message.message.isNotEmpty()) {
            binding!!.userNameText.visibility = VISIBLE
            binding!!.userNameText.text = message.message
        } else {
            binding!!.userNameText.visibility = GONE
        }

        // Any status outside these three leaves loadingProgress as it was.
        when (message.status) {
            MessageStatus.SENDING.value -> {
                binding?.loadingProgress?.visibility = View.VISIBLE
            }
            MessageStatus.SUCCESS.value -> {
                binding?.loadingProgress?.visibility = View.GONE
            }
            MessageStatus.FAILED.value -> {
                binding?.loadingProgress?.visibility = View.GONE
                binding?.timeStampText?.visibility = GONE
                binding?.retryText?.visibility = GONE
                binding!!.durationText.visibility = VISIBLE
            }
        }
        // Only other senders' messages check the download state, and its changes override the
        // status block: a SUCCESS message that is still DOWNLOADING shows loadingProgress again.
        if (message.senderId != Prefs.getString("user_id", "")) {
            when (message.download?.downloadState) {
                DownloadState.DOWNLOADING.value -> {
                    binding?.loadingProgress?.visibility = VISIBLE
                    binding?.timeStampText?.visibility = INVISIBLE
                    binding?.userImageView?.visibility = GONE
                }
                DownloadState.DOWNLOADED.value -> {
                    binding?.loadingProgress?.visibility = GONE
                    binding?.timeStampText?.visibility = GONE
                    binding?.userImageView?.visibility = VISIBLE
                }
                else -> {
                    binding?.loadingProgress?.visibility = GONE
                }
            }
        }

        // Runs after the message text is set, so a deleted message shows the deleted string in
        // place of its text and hides its media container.
        if (message.deleted == true) {
            binding!!.userNameText.text = binding!!.userNameText.context.getString(R.string.message_deleted)
            binding!!.userNameText.visibility = VISIBLE
            binding!!.mediaContainer.visibility = GONE
        } else {
            binding!!.mediaContainer.visibility = VISIBLE
        }


        // Any non-null reactions value shows the list, including an empty one.
        binding!!.emojiReactionList.visibility =
            if (message.reactions != null) VISIBLE else GONE

        val view = binding?.replyView

        if (view != null) {
            val hasParentMessage = message.replyToMessageId?.isNotEmpty() == true

            // The reply preview needs both a non-empty replyToMessageId and the replied-to message
            // itself; a message with only the id falls into the else branch and hides the preview.
            if (hasParentMessage && replyToMessage != null) {
                Log.d(CLASS_TAG, "reply message not null for message: $message")
                view.bindReply(replyToMessage)
                view.visibility = VISIBLE
                view.requestLayout()

                // Pulls the media container up by 8 dp under the reply preview.
                Log.d(CLASS_TAG, "Enable Reply Highlight View for message: $message")
                (binding!!.mediaContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    ViewHelper.dpToPx(-8, view.context)
            } else {
                // The margin is reset to 0 so a later call on the same view does not keep the −8
                // dp offset set by the other branch.
                Log.d(CLASS_TAG, "Disabled Reply Highlight View for message: $message")
                view.visibility = GONE
                (binding!!.mediaContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    ViewHelper.dpToPx(0, context)
            }
        }
        if (message.highlightMessage) {
            Log.d(OtherUserMessageView.TAG, "Animation started")

            // The cast needs the background chosen above for a highlighted message to be a
            // TransitionDrawable.
            val transition = binding!!.mediaContainer.background as TransitionDrawable

            // After 300 ms the transition is played in reverse over 2000 ms.
            postDelayed({ transition.reverseTransition(2000) }, 300L)

        }
    }
}
