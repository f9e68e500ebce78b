/*
 * Binds a RoomChatMessage that carries an image into an inflated layout showing sender avatar,
 * name, timestamp, optional reply preview, caption and image area. bindMessage does all the work
 * in a fixed order: it sizes the image views from the stored dimensions, picks backgrounds by
 * grouping, reply and highlight state, and sets up the reply view. It then loads the avatar, sets
 * the caption, and switches visibility by send status and deletion. When highlighted, it finally
 * starts a delayed background fade. The binding field, set once in init, is the state every step
 * reads and writes.
 */
package gg.veldafen.chat.ui.widgets

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import app.chat.databinding.SentImageMessageBindingBase
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat.listeners.ImageFileMessageListener
import chat.events.ChatListener
import app.registry.ServiceRegistry
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import ui.util2.MessageDateFormatter
import ui.util2.ViewHelper

/**
 * The view type for its parent is taken from R.attr.sb_message_file_style, passed to
 * DefaultBindingFrameLayout.
 */
class OtherImageFileMessageView constructor(context: Context, attrs: AttributeSet?) : DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {
    /**
     * Nullable only because it is assigned in init, not at declaration; every later access uses
     * !!, so it must not be touched before init runs.
     */
    private var binding: SentImageMessageBindingBase? = null

    /**
     * Passed as the callback to ChatListener.onPublishRequest when a message is neither failed nor
     * sending.
     */
    val menuHandler: ImageFileMessageListener = ImageFileMessageListener(this, context)

    init {
        // attachToParent is true, so the inflated layout becomes this view's child and getLayout
        // returns its root.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sb_view_other_file_image_message_component, this, true, null)
    }

    override fun getLayout(): View {
        return binding!!.root
    }

    override fun getBinding(): SentImageMessageBindingBase {
        return binding!!
    }

    /**
     * replyMessage is only used when message.replyToMessageId is non-empty; passing null hides the
     * reply view even if that id is set.
     */
    fun bindMessage(message: RoomChatMessage, replyMessage: RoomChatMessage?) {
        ViewHelper.setNameText(context, message.role, message.sender, binding!!.userNameText)
        // Widest the image may be, in pixels: the screen's width less 108dp (a 360dp wide screen gives 252dp).
        val maxWidth = resources.displayMetrics.widthPixels - ViewHelper.dpToPx(108, context)
        val maxHeight = resources.displayMetrics.heightPixels
        // Missing objectProperties gives 0, which takes the else branch and sets both image views
        // to zero size.
        val width = message.objectProperties?.width ?: 0
        val height = message.objectProperties?.height ?: 0

        // Example: with maxWidth 756px, a 1512x1000 image gives ratio 2.0, so height 500+40 =
        // 540px and width 756+20 = 776px for the image, caption and thumbnail.
        if (width > maxWidth) {
            binding!!.sentImageView.layoutParams.width = maxWidth + 20
            binding!!.sentImageView.layoutParams.height = (height / (width.toFloat() / maxWidth)).toInt() + 40
            binding!!.messageText.layoutParams.width = maxWidth + 20
            binding!!.thumbnailIcon.layoutParams.width = maxWidth + 20
            binding!!.thumbnailIcon.layoutParams.height = (height / (width.toFloat() / maxWidth)).toInt() + 40
            binding!!.sentImageView.visibility = GONE
        } else {
            binding!!.sentImageView.layoutParams.width = width
            binding!!.sentImageView.layoutParams.height = height
            binding!!.messageText.layoutParams.width = width
            binding!!.thumbnailIcon.layoutParams.width = width
            binding!!.thumbnailIcon.layoutParams.height = height
        }
        // When message.isPreviousMine is true, avatar, name and time are hidden and the top margin
        // drops from 12dp to 4dp. The avatar stays INVISIBLE so it still takes its space.
        if (message.isPreviousMine) {
            binding!!.userImageView.visibility = INVISIBLE
            binding!!.userNameText.visibility = GONE
            binding!!.timeStampText.visibility = GONE
            (binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams).topMargin = ViewHelper.dpToPx(4, context)
            // When highlightMessage is true, these backgrounds must be TransitionDrawable, because
            // the block at 197 casts them.
            binding!!.imageContainer.background =
                if (message.highlightMessage)
                    context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
            binding!!.sentImageView.background =
                if (message.highlightMessage)
                    context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
            binding!!.thumbnailIcon.background =
                if (message.highlightMessage)
                    context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
            // The reply background is only changed when a reply id exists; otherwise replyView
            // keeps whatever it had.
            if (!message.replyToMessageId.isNullOrEmpty()) {
                binding!!.replyView.background = context.getDrawable(R.drawable.chat_reply_bubble_background_black_with_grey_border_rounded)
            }
        } else {
            binding!!.userImageView.visibility = VISIBLE
            binding!!.userNameText.visibility = VISIBLE
            binding!!.timeStampText.visibility = VISIBLE
            (binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams).topMargin = ViewHelper.dpToPx(12, context)
            binding!!.imageContainer.background =
                if (message.highlightMessage)
                    context.getDrawable(R.drawable.chat_scroll_to_message_highlight)
                else context.getDrawable(R.drawable.chat_bubble_background_grey_black)
            binding!!.sentImageView.background =
                if (message.highlightMessage)
                    context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                else context.getDrawable(R.drawable.chat_bubble_background_grey_black)
            binding!!.thumbnailIcon.background =
                if (message.highlightMessage)
                    context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                else context.getDrawable(R.drawable.chat_bubble_background_grey_black)
            // With a reply, the three backgrounds chosen just above are replaced by the rounded
            // variants.
            if (!message.replyToMessageId.isNullOrEmpty()) {
                binding!!.replyView.background = context.getDrawable(R.drawable.chat_reply_bubble_background_black_with_grey_border)
                binding!!.imageContainer.background =
                    if (message.highlightMessage)
                        context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                    else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
                binding!!.sentImageView.background =
                    if (message.highlightMessage)
                        context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                    else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
                binding!!.thumbnailIcon.background =
                    if (message.highlightMessage)
                        context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight)
                    else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
            }
        }

        // The width and height fields of layoutParams were changed in place, which does not by
        // itself trigger a new layout pass.
        binding!!.sentImageView.requestLayout()
        binding!!.thumbnailIcon.requestLayout()

        // The reply is shown only when the id is non-empty and replyMessage is non-null; any other
        // combination takes the else branch.
        binding?.apply {
            val replyMessageId = message.replyToMessageId
            if (replyMessageId != null && replyMessageId.isNotEmpty() && replyMessage != null) {
                Log.d(OtherVideoFileMessageView.CLASS_TAG, "reply message not null for message: $message")
                // Binds and shows the reply, then gives imageContainer a -8dp top margin so it is
                // pulled up 8dp toward the reply view.
                replyView.apply {
                    bindReply(replyMessage)
                    visibility = VISIBLE
                    requestLayout()
                    Log.d(OtherVideoFileMessageView.CLASS_TAG, "Enable Reply Highlight View for message: $message")
                    (this@OtherImageFileMessageView.binding!!.imageContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin = ViewHelper.dpToPx(-8, this@OtherImageFileMessageView.context)
                }
            } else {
                // Resets the margin to 0 so a -8dp set by an earlier call on this same view does
                // not carry over.
                Log.d(OtherVideoFileMessageView.CLASS_TAG, "Disabled Reply Highlight View for message: $message")
                (binding!!.imageContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin = ViewHelper.dpToPx(0, context)
                binding!!.replyView.visibility = GONE
            }
        }

        val pushKey = message.pushKey
        // width and height here are the last measured sizes, so they can be 0 before the first
        // layout and do not reflect the params set above.
        Log.d("OriginalSize ImageView", pushKey + " " + binding!!.sentImageView.width + " " + binding!!.sentImageView.height)
        Log.d("OriginalSize max ", "$maxWidth $maxHeight")
        Log.d("OriginalSize stored", "${message.objectProperties?.width} ${message.objectProperties?.height}")
        // Sender avatar
        Glide.with(binding!!.userImageView.context)
                .load(message.profilePic)
                .transform(CircleCrop(),RoundedCorners(56))
                .thumbnail(Glide.with(binding!!.userImageView.context)
                        .load(R.drawable.ic_placeholder_room_club)
                        .transform(CircleCrop(),RoundedCorners(56)))
                .into(binding!!.userImageView)
        // An empty text clears and hides messageText.
        if(message.message.isNotEmpty()) {
            binding!!.messageText.visibility = VISIBLE
            binding!!.messageText.text = message.message
        } else {
            binding!!.messageText.text = ""
            binding!!.messageText.visibility = GONE
        }
        // Status decides the image area: FAILED shows thumbnail and retry text without progress;
        // SENDING shows progress and loads the local file into the thumbnail; any other status
        // shows progress and asks ChatListener for the object.
        if (message.status ==  MessageStatus.FAILED.value) {
            binding!!.loadingProgress.visibility = GONE
            binding!!.sentImageView.visibility = INVISIBLE
            binding!!.thumbnailIcon.visibility = VISIBLE
            binding!!.retryText.visibility = VISIBLE
        } else if (message.status ==  MessageStatus.SENDING.value) {
            binding!!.loadingProgress.visibility = VISIBLE
            binding!!.thumbnailIcon.visibility = VISIBLE
            binding!!.retryText.visibility = GONE
            Glide.with(context)
                .load(message.objectProperties?.localUri)
                .into( binding!!.thumbnailIcon)
        } else {
            binding!!.loadingProgress.visibility = VISIBLE
            binding!!.thumbnailIcon.visibility = VISIBLE
            binding!!.retryText.visibility = GONE
            if (!message.deleted) {
                // If no ChatListener is registered, the safe call skips the request and the
                // progress indicator stays visible.
                ServiceRegistry.getService(ChatListener::class.java)
                    ?.onPublishRequest(message.roomId, message.clubId, message.objectKey,
                        menuHandler)
            }
        }
        // Runs after the status block so that deletion overrides its visibility choices and
        // replaces the caption with the deleted-message string.
        if (message.deleted) {
            binding!!.messageText.text = binding!!.messageText.context.getString(R.string.message_deleted)
            binding!!.messageText.visibility = VISIBLE
            binding!!.sentImageView.visibility = GONE
            binding!!.loadingProgress.visibility = GONE
            binding!!.retryText.visibility = GONE
            binding!!.thumbnailIcon.visibility = GONE
        } else {
            // For any message that is not deleted, the full image starts hidden but keeps its
            // laid-out space.
            binding!!.sentImageView.visibility = INVISIBLE
        }

        // clientTimestamp is formatted even when timeStampText is GONE for a message with
        // isPreviousMine set.
        binding!!.timeStampText.text = MessageDateFormatter.format(message.clientTimestamp)
        // Only null hides the reaction list; an empty but non-null value still shows it.
        binding!!.emojiReactionList.visibility = if (message.reactions == null) GONE else VISIBLE

        // Uses the backgrounds assigned earlier in this call; if any is not a TransitionDrawable,
        // the cast throws ClassCastException.
        if(message.highlightMessage) {
            Log.d(OtherUserMessageView.TAG, "Animation started")
            val transitionDrawable =
                    binding!!.imageContainer.background as TransitionDrawable
            val imageDrawable =
                    binding!!.sentImageView.background as TransitionDrawable
            val thumbnailDrawable =
                binding!!.thumbnailIcon.background as TransitionDrawable
            val runnable = Runnable {
                transitionDrawable.startTransition(1000)
                imageDrawable.startTransition(1000)
                thumbnailDrawable.startTransition(1000)
            }
            // After a 300ms delay on this view's handler, all three backgrounds fade together over
            // 1000ms.
            postDelayed(runnable, 300)
        }
    }

    companion object {
        /**
         * Constant value 0 exposed on the class.
         */
        const val VIEW_TYPE = 0
    }
}
