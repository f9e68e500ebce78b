/*
 * Exposes five views of a user-item layout (three ImageViews and two TextViews) as final fields,
 * which UserItemBindingImpl fills from its mapped view array.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class UserItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView bgStroke;
    @NonNull
    public final ImageView selectUser;
    @NonNull
    public final TextView userName;
    @NonNull
    public final ImageView userProfilePic;
    @NonNull
    public final TextView userSubtext;

    /**
     * Each argument goes into its same-named field; the 0 means no observable fields are tracked.
     */
    public UserItemBinding(Object _bindingComponent, View _root, ImageView bgStroke,
        ImageView selectUser, TextView userName, ImageView userProfilePic, TextView userSubtext) {
        super(_bindingComponent, _root, 0);
        this.bgStroke = bgStroke;
        this.selectUser = selectUser;
        this.userName = userName;
        this.userProfilePic = userProfilePic;
        this.userSubtext = userSubtext;
    }
}
