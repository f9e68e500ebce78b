/*
 * Exposes three views of a user-avatar layout (two ImageViews and a TextView) as final fields,
 * which UserAvatarBindingImpl fills from its mapped view array.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class UserAvatarBinding extends ViewDataBinding {

    @NonNull
    public final ImageView selectUser;
    @NonNull
    public final TextView userName;
    @NonNull
    public final ImageView userProfilePic;

    /**
     * The 0 means no observable fields are tracked.
     */
    public UserAvatarBinding(Object _bindingComponent, View _root, ImageView selectUser,
        TextView userName, ImageView userProfilePic) {
        super(_bindingComponent, _root, 0);
        this.selectUser = selectUser;
        this.userName = userName;
        this.userProfilePic = userProfilePic;
    }
}
