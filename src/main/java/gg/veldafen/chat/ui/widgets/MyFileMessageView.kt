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

class MyFileMessageView(context: Context, attrs: AttributeSet?) : DefaultBindingFrameLayout(context, attrs, R.attr.sb_message_file_style) {
    private var binding: FileAttachmentBinding? = null
    private fun setUp(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MessageView_File,
            R.attr.sb_message_file_style,
            0
        )
        try {
            // Inflated and attached to this view; getLayout and getBinding require this to have
            // run.
            binding = DataBindingUtil.inflate<FileAttachmentBinding>(
                LayoutInflater.from(
                    context
                ), R.layout.sb_view_my_file_message_component, this, true, null)
        } finally {
            // Released in finally so a failed inflation still recycles the typed array.
            typedArray.recycle()
        }
    }



    fun bindMessage(message: RoomChatMessage, previous: RoomChatMessage?) {

    }

    override fun getLayout(): View  = binding!!.root
    override fun getBinding(): FileAttachmentBinding = binding!!



    /**
     * This init block must stay below the binding declaration: initializers run in order, so
     * placed above it, the "= null" initializer would erase the inflated binding.
     */
    init {
        setUp(attrs)
    }

    /** The name the data-binding classes call. */
    fun bind(message: RoomChatMessage, previous: RoomChatMessage?) = bindMessage(message, previous)
}
