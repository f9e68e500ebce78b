/*
 * Shows a chat file message from another sender: avatar, name, timestamp, a file bubble with a
 * progress or download icon, an optional reply preview, reactions and an optional highlight fade.
 * The constructor inflates the layout into this frame once. `bindMessage` then sets every
 * visibility, margin and background from a `RoomChatMessage`. It also asks the registered
 * `ChatListener` for a session, passing the shared `downloadListener`. `getBinding` and
 * `getLayout` only work after inflation, because they dereference `binding` with `!!`.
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
import com.bumptech.glide.Glide
import app.chat.databinding.FileMessageBindingBase
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat.listeners.FileMessageListener
import app.registry.ServiceRegistry
import com.pixplicity.easyprefs.library.Prefs
import chat.events.ChatListener
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.DownloadState
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import ui.util2.MessageDateFormatter
import ui.util2.ViewHelper
import kotlin.math.roundToInt

class OtherFileMessageView : DefaultBindingFrameLayout {

    /**
     * A single listener is built per view and handed to every non-deleted bind, so it outlives any
     * one message when the view is reused.
     */
    private val downloadListener = FileMessageListener(this, context)
    /**
     * This is null only until inflation finishes. Every later `!!` relies on the constructor
     * having set it.
     */
    private var binding: FileMessageBindingBase? = null

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs, R.attr.sb_message_file_style) {
        // No attribute is read from this array. The `finally` recycles it even if inflation
        // throws.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.MessageView_File, R.attr.sb_message_file_style, 0
        )
        val inflater = LayoutInflater.from(context)
        try {
            // Passing `attachToParent` as true adds the inflated root as a child of this frame.
            binding = DataBindingUtil.inflate<FileMessageBindingBase>(
                inflater, R.layout.sb_view_other_file_message_component, this, true, null
            )
        } finally {
            typedArray.recycle()
        }
    }

    fun bindMessage(
        message: RoomChatMessage,
        replyMessage: RoomChatMessage?,
    ) {

        // When the previous message is part of the same run, the bubble is compacted. The avatar
        // becomes INVISIBLE rather than GONE, so it keeps its width and the bubbles stay aligned.
        if (message.isPreviousMine) {
            binding!!.userImageView.visibility = View.INVISIBLE
            binding!!.userNameText.visibility = View.GONE
            binding!!.timeStampText.visibility = View.GONE
            (binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams).topMargin =
                (context.resources.displayMetrics.xdpi / 160 * 4).roundToInt()
                    // The highlight drawables must be `TransitionDrawable`s, because the highlight
                    // block below casts the background to that type.
                    binding!!.fileContainer.background = if (message.highlightMessage) context.getDrawable(
                R.drawable.chat_scroll_to_message_rounded_highlight,
            ) else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)

            if (!message.replyToMessageId.isNullOrEmpty()) {
                binding?.replyView?.background = context.getDrawable(
                    R.drawable.chat_reply_bubble_background_black_with_grey_border_rounded,
                )
            }
        } else {
            binding!!.userImageView.visibility = View.VISIBLE
            binding!!.userNameText.visibility = View.VISIBLE
            binding!!.timeStampText.visibility = View.VISIBLE
            (binding!!.rootLayout.layoutParams as FrameLayout.LayoutParams).topMargin =
                (context.resources.displayMetrics.xdpi / 160 * 12).roundToInt()
                    // The top margin scales 12 by xdpi/160. For example, at xdpi 320 the margin is
                    // 24 px, against 8 px in the compact branch.
                    binding!!.fileContainer.background = if (message.highlightMessage){
                context.getDrawable(
                    R.drawable.chat_scroll_to_message_highlight,
                )
            }else context.getDrawable(R.drawable.chat_bubble_background_grey_black)

            if (!message.replyToMessageId.isNullOrEmpty()) {
                binding?.replyView?.background = context.getDrawable(
                    R.drawable.chat_reply_bubble_background_black_with_grey_border,
                )

                // A reply swaps the standard bubble for the same rounded variants used in the
                // compact branch.
                binding?.fileContainer?.background = if (message.highlightMessage) context.getDrawable(
                    R.drawable.chat_scroll_to_message_rounded_highlight,
                ) else context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)
            }
        }

        Glide.with(binding!!.userImageView.context)
            .load(message.profilePic)
            .transform(CircleCrop(),RoundedCorners(56))
            .error(
                Glide.with(binding!!.userImageView.context)
                .load(R.drawable.ic_placeholder_room_club)
                    .transform(CircleCrop(),RoundedCorners(56))
            )
            .into(binding!!.userImageView)

        ViewHelper.setNameText(context, message.role, message.sender, binding?.userNameText!!)
        binding?.timeStampText?.text = MessageDateFormatter.format(message.clientTimestamp)

        if (!message.deleted) {
            // If no `ChatListener` is registered, the lookup yields null and no session is
            // requested.
            val listener = ServiceRegistry.getService(ChatListener::class.java)
            listener?.onSessionRequest(
                message.roomId, message.clubId, message.objectKey, downloadListener
            )
        }
        // The current user's id comes from `Prefs`, with an empty default. The icon is made
        // INVISIBLE, not GONE, so its space is kept.
        if (message.senderId == Prefs.getString("user_id", "")) {
            binding?.downloadIcon?.visibility = View.INVISIBLE
        } else {
            binding?.downloadIcon?.visibility = View.VISIBLE
        }
        binding!!.retryText.visibility = View.GONE
        // A status matching none of the three values leaves `loadingProgress` as the previous bind
        // set it.
        if (message.status == MessageStatus.SENDING.value) {
            binding?.loadingProgress?.visibility = View.VISIBLE
        } else if (message.status == MessageStatus.SUCCESS.value) {
            binding?.loadingProgress?.visibility = View.GONE
        } else if (message.status == MessageStatus.FAILED.value) {
            binding?.loadingProgress?.visibility = View.GONE
            binding?.downloadIcon?.visibility = View.GONE
            binding!!.retryText.visibility = View.VISIBLE
        }
        // This block runs after the status block, so for incoming messages the download state
        // wins. For example, SENDING with DOWNLOADED ends with progress GONE.
        if (message.senderId != Prefs.getString("user_id", "")) {
            val download = message.download
            val downloadState = download?.downloadState
            if (downloadState == DownloadState.DOWNLOADING.value) {
                binding?.loadingProgress?.visibility = View.VISIBLE
                binding?.downloadIcon?.visibility = View.INVISIBLE
            } else if (downloadState == DownloadState.DOWNLOADED.value) {
                binding?.loadingProgress?.visibility = View.GONE
                binding?.downloadIcon?.visibility = View.GONE
            } else {
                binding?.loadingProgress?.visibility = View.GONE
            }
        }

        // A deleted message shows a text placeholder instead of the file bubble. It also skips the
        // session request above.
        if (message.deleted) {
            binding?.messageText?.text = binding?.messageText?.context?.getString(R.string.message_deleted)
            binding?.messageText?.visibility = View.VISIBLE
            binding?.fileContainer?.visibility = View.GONE
        } else {
            binding?.messageText?.visibility = View.GONE
            binding?.fileContainer?.visibility = View.VISIBLE
        }

        // Any non-null reactions value shows the list, even when it is empty.
        binding?.emojiReactionList?.visibility =
            if (message.reactions != null) View.VISIBLE else View.GONE

        binding?.replyView?.let {
            val hasReplyToMessageId = !message.replyToMessageId.isNullOrEmpty()
            // The reply preview needs both a reply id and a resolved `replyMessage`. A reply id
            // without a loaded message hides the preview.
            if (hasReplyToMessageId && replyMessage != null) {
                Log.d(TAG, "reply message not null for message: $message")
                it.bindReply(replyMessage)
                it.visibility = View.VISIBLE
                it.requestLayout()
                Log.d(TAG, "Enable Reply Highlight View for message: $message")
                val layoutParam = (binding!!.fileContainer.layoutParams as ConstraintLayout.LayoutParams)
                // A -8 dp margin pulls the file bubble up so it overlaps the bottom of the reply
                // preview.
                layoutParam.topMargin = ViewHelper.dpToPx(-8, it.context)
            } else {
                Log.d(TAG, "Disabled Reply Highlight View for message: $message")
                // The margin is reset to 0 because a reused view may still carry -8 dp from an
                // earlier reply.
                it.visibility = View.GONE
                (binding!!.fileContainer.layoutParams as ConstraintLayout.LayoutParams)
                    .topMargin = ViewHelper.dpToPx(0, context)
            }
        }

        if (message.highlightMessage){
            Log.d(TAG, "Animation started")

            // This cast throws if the background chosen above is not a `TransitionDrawable`.
            val transition = binding!!.fileContainer.background as TransitionDrawable

            val reverseTransition = Runnable {
                transition.reverseTransition(2000)
            }

            // The runnable is posted on this view, so the reverse starts 300 ms after binding and
            // then runs for 2000 ms.
            postDelayed(reverseTransition, 300L)
        }
    }

    /**
     * Returns the inflated binding and throws if inflation never set it.
     */
    override fun getBinding(): FileMessageBindingBase {
        return binding!!
    }

    /**
     * Returns the inflated layout root, which is the single child this frame holds after
     * construction.
     */
    override fun getLayout(): View {
        return binding!!.root
    }

    companion object {
        /**
         * The fully qualified class name is used as the log tag for the reply and highlight debug
         * messages.
         */
        @JvmField
        val TAG: String = OtherFileMessageView::class.java.name.toString()
    }
}
