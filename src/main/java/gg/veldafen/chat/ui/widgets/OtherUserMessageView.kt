/*
 * Renders a chat row for a message from another user. The constructor inflates a data-bound layout
 * into this view, and bindMessage then styles it from a RoomChatMessage. Styling runs in order:
 * header visibility, top margin and bubble backgrounds (depending on isPreviousMine), then text,
 * avatar, timestamp and reactions, then the reply preview, and last a delayed transition for
 * highlighted messages. The binding is set in the constructor and read through non-null assertions
 * by every later method.
 */
package gg.veldafen.chat.ui.widgets

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import app.chat.listeners.DefaultBindingFrameLayout
import com.bumptech.glide.Glide
import app.chat.databinding.OtherUserMessageBinding
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import app.runnable.DispatchRunnable
import ui.util2.MessageDateFormatter
import ui.util2.ViewHelper

class OtherUserMessageView : DefaultBindingFrameLayout {
    /**
     * Nullable only because it is assigned after the super call; the constructor always sets it
     * before returning.
     */
    private var binding: OtherUserMessageBinding? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs,
        R.attr.sb_message_user_style
    ) {
        // The typed array is obtained and recycled without any value being read from it.
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MessageView_User,
            R.attr.sb_message_user_style,
            0
        )
        attributes.recycle()
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout and
        // binding.root is that child.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(getContext()),
            R.layout.sb_view_other_user_message_component,
            this,
            true,
            null
        )
    }

    fun bindMessage(message: RoomChatMessage, replyMessage: RoomChatMessage?) {
        /**** format message bubble ui ****/
        if (message.isPreviousMine)
        {
            // Follows the same sender's previous message, so the avatar, name and time are hidden.
            // The top margin is 4 scaled by xdpi/160, so xdpi 480 gives round(12.0) = 12 px; the
            // other branch uses 12, giving 36 px.
            binding!!.profileImage.visibility = View.GONE
            binding!!.nameText.visibility = View.GONE
            binding!!.timestampText.visibility = View.GONE
            //Add margin top
            (binding!!.messageContainer.layoutParams as FrameLayout.LayoutParams).topMargin = Math.round(context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 4);
            //Add round corner on border
            var drawable: Drawable? = if (message.highlightMessage) context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight) else {context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)}
            binding!!.messageText.background = drawable
            //check if there is exists a reply to message
            if (!message.replyToMessageId.isNullOrEmpty()) {
                // When grouped, the reply preview uses the rounded bordered background.
                drawable = context.getDrawable(R.drawable.chat_reply_bubble_background_black_with_grey_border_rounded)
                binding!!.ReplyMessageView.background = drawable
            }
        }
        else
        {
            binding!!.profileImage.visibility = View.VISIBLE
            binding!!.nameText.visibility = View.VISIBLE
            binding!!.timestampText.visibility = View.VISIBLE
            //Add margin top
            (binding!!.messageContainer.layoutParams as FrameLayout.LayoutParams).topMargin = Math.round(context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 12);
            //remove message bubbe round corner
            var drawable: Drawable? = if (message.highlightMessage) context.getDrawable(R.drawable.chat_scroll_to_message_highlight) else {context.getDrawable(R.drawable.chat_bubble_background_grey_black)}
            binding!!.messageText.background = drawable
            //if there is exists reply to message then do something
            if (!message.replyToMessageId.isNullOrEmpty()) {
                // When the first message in a group has a reply, the preview gets the non-rounded
                // border. The text bubble is switched back to the rounded drawables used in the
                // grouped branch.
                drawable = context.getDrawable(R.drawable.chat_reply_bubble_background_black_with_grey_border)
                binding!!.ReplyMessageView.background = drawable
                //set message bubbe drawable
                drawable = if (message.highlightMessage) context.getDrawable(R.drawable.chat_scroll_to_message_rounded_highlight) else {context.getDrawable(R.drawable.background_rounded_corner_10dp_gray_black)}
                binding!!.messageText.background = drawable
            }
        }
        // A deleted message shows the placeholder string instead of its body.
        if (message.deleted)
            binding!!.messageText.setText(binding!!.messageText.context.getString(R.string.message_deleted))
        else
            binding!!.messageText.setText(message.message)

        // The !! throws if binding is null, just like the other accesses.
        ViewHelper.setNameText(context, message.role, message.sender, binding?.nameText!!)
        var profilePicSecureUrl = message.profilePic
        // If the avatar load fails, a second Glide request loads the placeholder with the same
        // center-crop and 56 px corner radius.
        Glide.with(binding!!.profileImage.context).load(profilePicSecureUrl)
            .transform(CenterCrop(), RoundedCorners(56))
            .error(
                Glide.with(binding!!.profileImage.context).load(R.drawable.ic_placeholder_room_club)
                    .transform(CenterCrop(), RoundedCorners(56))
            ).into(binding!!.profileImage)

        val result = MessageDateFormatter.format(message.clientTimestamp)
        binding!!.timestampText.text = result
        // Reactions are shown whenever the field is non-null, even if it holds no entries.
        binding!!.reactionsView.visibility =
            if (message.reactions == null) View.GONE else View.VISIBLE

        /**** ends of format message bubble ui ****/

        binding?.run {
            // The preview needs both a reply id and a resolved replyMessage. An id whose message
            // was not supplied hides the preview.
            val hideReplyToView =
                message.replyToMessageId.isNullOrEmpty() || replyMessage == null
            if (!hideReplyToView) {
                Log.d(TAG, "reply message not null for message: $message")
                ReplyMessageView.bindReply(replyMessage!!)
                // The text's top margin becomes -8 dp so it moves up under the preview. The else
                // branch resets it to 0, so a later bind without a reply does not keep the
                // negative margin.
                ReplyMessageView.visibility = View.VISIBLE
                ReplyMessageView.requestLayout()
                Log.d(TAG, "Enable Reply Highlight View for message: $message")
                (binding!!.messageText.layoutParams as ConstraintLayout.LayoutParams).topMargin = ViewHelper.dpToPx(-8, ReplyMessageView.context)

            } else {
                Log.d(TAG, "Disabled Reply Highlight View for message: $message")
                ReplyMessageView.visibility = View.GONE
                (binding!!.messageText.layoutParams as ConstraintLayout.LayoutParams).topMargin = ViewHelper.dpToPx(0, context)

            }
        }

        Log.d(TAG, "MessageView  id: " + message.pushKey + " | highlight state: " + message.highlightMessage)
        // Animation for highlighted messages only
        if (message.highlightMessage) {
            Log.d(TAG, "Animation started")
            try {
                // The cast throws if the background is null or not a TransitionDrawable. The
                // exception is caught below and only logged, so binding still completes.
                val transition =
                    binding!!.messageText.background as TransitionDrawable

                // The runnable is posted to this view's handler 300 ms later with the transition
                // and the value 10.
                this.postDelayed(
                    DispatchRunnable(transition, 10), 300
                )
            } catch (ee: Exception) {
                Log.d(TAG, ee.message ?: "Crashed while animating")
            }
        }
    }

    /**
     * Throws if the constructor has not assigned the binding.
     */
    override fun getBinding(): OtherUserMessageBinding {
        return binding!!
    }

    override fun getLayout(): View {
        return binding!!.root
    }

    companion object {
        /**
         * The tag is the fully qualified class name.
         */
        val TAG: String = OtherUserMessageView::class.java.name
    }
}
