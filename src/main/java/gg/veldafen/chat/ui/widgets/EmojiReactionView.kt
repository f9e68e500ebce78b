/*
 * Shows one reaction chip: an emoji picture chosen by key plus a capped count, inside a layout
 * inflated into this frame. The two-argument constructor inflates the layout. Each setter then
 * writes into the inflated views through binding, and does nothing while binding is null.
 */
package gg.veldafen.chat.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.chat.databinding.EmojiReactionComponentBinding
import app.emoji.ReactionEmojiMap
import gg.veldafen.android.R

open class EmojiReactionView : FrameLayout {

    open fun setImageDrawable(drawable: Drawable?) {}

    /**
     * Stays null until init inflates the layout. setBackgroundResource, setCount and setEmojiUrl
     * check it first, while layout throws if it is still null.
     */
    private var binding: EmojiReactionComponentBinding? = null
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        R.attr.sb_emoji_reaction_style
    ) {
        init(context, attrs, R.attr.sb_emoji_reaction_style, R.style.Widget_SendBird_Emoji)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Nothing is read from these attributes; the array is only obtained and then recycled in
        // the finally block, even if inflation throws.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EmojiReactionComponent, defStyle, defStyleRes
        )
        try {
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.sb_view_emoji_reaction_component, this, true, null
            )
        } finally {
            typedArray.recycle()
        }
    }

    open val layout: View
        get() {
            return binding!!.root
        }

    /**
     * Applies the background to the inflated root rather than to this frame, and ignores the call
     * while binding is null.
     */
    override fun setBackgroundResource(resId: Int) {
        if (binding != null) {
            binding!!.root.setBackgroundResource(resId)
        }
    }

    open fun setCount(count: Int) {
        if (binding == null) {
            return
        }
        when {
            // Zero or less hides the label, and anything above 99 shows the max-count string: 150
            // shows that string, while 42 shows "42".
            count <= 0 -> binding!!.countText.visibility = GONE
            count > 99 -> {
                binding!!.countText.visibility = VISIBLE
                binding!!.countText.text =
                    getContext().getString(R.string.sb_text_channel_reaction_count_max)
            }
            else -> {
                binding!!.countText.visibility = VISIBLE
                binding!!.countText.text = count.toString()
            }
        }
    }

    open fun setEmojiUrl(emojiKey: String) {
        if (binding != null) {
            val emojiResources = ReactionEmojiMap.emojiShortcodes
            // A key missing from ReactionEmojiMap.emojiShortcodes falls back to the question-mark
            // drawable, which is set as the emoji view's background.
            binding!!.emojiView.setBackgroundResource(
                emojiResources[emojiKey]
                    ?: R.drawable.ic_question_mark_with_red_background
            )
        }
    }

    open fun getBinding(): EmojiReactionComponentBinding? = binding

    companion object {
        const val defaultStyleRes = 0
    }
}
