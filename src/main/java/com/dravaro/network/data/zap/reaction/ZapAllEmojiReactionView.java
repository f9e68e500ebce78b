/*
 * A FrameLayout that inflates a single-image layout through data binding and attaches it to
 * itself. It then loads emoji images into it by URL with Glide. The background and image setters
 * act on the inflated root, not on the frame itself.
 */
package com.dravaro.network.data.zap.reaction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;

import gg.veldafen.android.R;

import app.zap.binding.SingleImageBinding;

public class ZapAllEmojiReactionView extends FrameLayout {

    public SingleImageBinding binding;
    public static final int DEFAULT_FLAGS;

    public ZapAllEmojiReactionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.sb_emoji_reaction_style);
        // The styled attributes are obtained and then released in the finally block. This returns
        // the TypedArray to the pool even when inflation throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmojiReactionComponent, R.attr.sb_emoji_reaction_style, R.style.Widget_SendBird_Emoji);

        try {
            // With attachToRoot set to true, the inflated layout becomes a child of this frame.
            binding = (SingleImageBinding) DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.zap_all_emoji_reaction_view_component, this, true, null);

        } finally {
            a.recycle();
        }
    }

    public View getLayout() {
        return binding.getRoot();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The super constructor can call setBackgroundResource before the binding is assigned, so
        // the null check avoids a crash then.
        if (binding != null) {
            binding.getRoot().setBackgroundResource(resId);
        }
    }

    public void setEmojiUrl(String url) {
        if (binding != null) {
            // Glide ties the request to this view's context, and the loaded image goes into the
            // binding's image view.
            Glide.with(getContext())
                    .load(url)
                    .into(binding.image);
        }
    }

    public void setImageDrawable(Drawable drawable) {
    }

    public SingleImageBinding getBinding() {
        return this.binding;
    }

    static {
        // Set once in the static initializer to 0.
        DEFAULT_FLAGS = 0;
    }
}
