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

class MyImageFileMessageView(context: Context, attrs: AttributeSet?) :
    DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {

    /**
     * Inflated and attached during construction, so getBinding and getLayout can assert non-null
     * for the view's whole life.
     */
    private var binding: SentImageMessageBinding? =
        DataBindingUtil.inflate<SentImageMessageBinding>(
            LayoutInflater.from(context),
            R.layout.sb_view_my_file_image_message_component, this, true, null
        )

    override fun getBinding(): SentImageMessageBinding = binding!!

    fun bindMessage(message: RoomChatMessage, previous: RoomChatMessage?) {

    }

    override fun getLayout(): View {
        return this.binding!!.root
    }

    /** The name the data-binding classes call. */
    fun bind(message: RoomChatMessage, previous: RoomChatMessage?) = bindMessage(message, previous)
}
