/*
 * Abstract data binding that holds final references to a title, an avatar, a follow button and a
 * badge, plus a settable ShowMoreUserData.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.ShowMoreUserData;

public abstract class ShowMoreBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final ImageView followButton;
    @NonNull
    public final ImageView badge;
    /**
     * This field is not final and the constructor does not set it, so it stays null until assigned
     * from outside.
     */
    public ShowMoreUserData userData;
    public ShowMoreBinding(Object cc, View vv, TextView title,
        ImageView avatar, ImageView followButton, ImageView badge) {
            super(cc, vv, 0);
        this.title = title;
        this.avatar = avatar;
        this.followButton = followButton;
        this.badge = badge;
    }
}
