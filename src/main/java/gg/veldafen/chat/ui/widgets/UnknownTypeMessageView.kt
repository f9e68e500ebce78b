/*
 * Renders a chat message whose type has no dedicated view, showing the sender name, a rounded
 * avatar, a fixed update notice and a timestamp. The TextMessageBinding is inflated into this
 * frame layout at construction and is handed to the base class through getBinding and getLayout.
 * bind simply forwards to bindMessage.
 */
package gg.veldafen.chat.ui.widgets

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import app.chat.databinding.TextMessageBinding
import ui.util2.MessageDateFormatter
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import app.chat.listeners.DefaultBindingFrameLayout

class UnknownTypeMessageView(
    context: Context, attrs: AttributeSet?
) :
    DefaultBindingFrameLayout(
        context,
        attrs,
        R.attr.sb_message_user_style
    ) {
    /**
     * Inflated and attached during construction and never set back to null in this class, which
     * the !! uses below rely on.
     */
    private var _binding: TextMessageBinding? =
        DataBindingUtil.inflate<TextMessageBinding>(
            LayoutInflater.from(
                context
            ),
            R.layout.sb_view_unknow_message_component,
            this,
            true
        )

    /**
     * Returns the binding object for this view.
     *
     * @return View binding of type [TextMessageBinding]
     */
    override fun getBinding(): TextMessageBinding = _binding!!

    override fun getLayout(): View = _binding!!.getRoot()

    /**
     * Binds data to the view.
     *
     * @param message An instance of [RoomChatMessage].
     */
    fun bindMessage(
        message : RoomChatMessage,
        prevMessage: RoomChatMessage?
    ) {
        _binding!!.userName.text = message.sender

        // Center-crops and then rounds the corners by 40 pixels; if the profile picture fails to
        // load, the error request draws the club placeholder with the same transforms so the shape
        // matches.
        Glide.with(_binding!!.userImage.getContext())
            .load(message.profilePic)
            .transform(CenterCrop(), RoundedCorners(40))
            .error(
                Glide.with(_binding!!.userImage.getContext())
                    .load(R.drawable.ic_placeholder_room_club)
                    .transform(CenterCrop(), RoundedCorners(40))
            )
            .into(_binding!!.userImage)


        // The text is fixed, and nothing from the message body is shown.
        _binding!!.message.text =
            "Unsupported Message.\n \nPlease update your app to view message.\nhttps://play.google.com/store/apps/details?id=gg.veldafen.android"

        _binding!!.timeStamp.text = MessageDateFormatter.format(message.clientTimestamp)



    }

    /** The name the data-binding classes call. */
    fun bind(message: RoomChatMessage, previous: RoomChatMessage?) = bindMessage(message, previous)
}
