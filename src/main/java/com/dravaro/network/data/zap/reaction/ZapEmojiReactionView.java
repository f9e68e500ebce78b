/*
 * A FrameLayout row for one reaction. It shows the emoji on the left, the reacting user's
 * round-cornered avatar on the right and the username as a label. The static bind method fills all
 * three from a TopZapReaction. The views come from a layout inflated through data binding in the
 * constructor.
 */
package com.dravaro.network.data.zap.reaction;

import app.zap.binding.ReactionRowBinding;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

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
import com.bumptech.glide.RequestBuilder;
import com.dravaro.network.data.zap.TopZapReaction;

import gg.veldafen.android.R;

public class ZapEmojiReactionView extends FrameLayout {

    public ReactionRowBinding binding;


    public ZapEmojiReactionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.sb_emoji_reaction_style);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmojiReactionComponent, R.attr.sb_emoji_reaction_style, R.style.Widget_SendBird_Emoji);

        try {
            // Inflated with attachToRoot set to true, so the row becomes this frame's child, and
            // its leftImage, rightImage and labelText are used by the setters below.
            binding = (ReactionRowBinding) DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.zap_emoji_reaction_view_component, this, true, null);

        } finally {
            a.recycle();
        }
    }

    public View getLayout() {
        return binding.getRoot();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Guards against a call from the super constructor, which runs before the binding exists.
        if (binding != null) {
            binding.getRoot().setBackgroundResource(resId);
        }
    }


    public void setEmojiUrl(String url) {
        // Unlike the user setters, this one checks for a null binding before loading the emoji URL
        // into leftImage.
        if (binding != null) {
            Glide.with(getContext())
                    .load(url)
                    .into(binding.leftImage);
        }
    }

    private void setUserName(String userName){
        // Assumes the binding is already inflated, with no null check.
        binding.labelText.setText(userName);
    }

    public void setImageDrawable(Drawable drawable) { }

    public ReactionRowBinding getBinding() {
        return this.binding;
    }

    /**
     * Sets the emoji, then the avatar, then the name, all from the same reaction object. Each
     * value is passed to Glide or the label as it is.
     */
    public static void bind(@NonNull ZapEmojiReactionView view, TopZapReaction reactions) {
        view.setEmojiUrl(reactions.getReactionUrl());
        view.setUserImage(reactions.getProfilePic());
        view.setUserName(reactions.getUsername());
    }

    /**
     * Center-crops the avatar, then rounds its corners with a 40-pixel radius, in that order, so
     * the rounding applies to the cropped image.
     */
    private void setUserImage(String profilePic) {
        ((RequestBuilder) Glide.with(getContext())
                .load(profilePic)
                .transform(new CenterCrop(), new RoundedCorners(40)))
                .into(binding.rightImage);
    }

}
