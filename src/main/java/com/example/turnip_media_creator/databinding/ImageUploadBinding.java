/*
 * Exposes four views of an image-upload layout (three ImageViews and a TextView) as final fields,
 * which ImageUploadBindingImpl fills from its mapped view array.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageUploadBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView originalPic;
    @NonNull
    public final TextView uploadAnother;

    /**
     * Each argument is kept in its same-named field; the 0 passed up tells ViewDataBinding that no
     * observable fields are tracked.
     */
    public ImageUploadBinding(Object _bindingComponent, View _root, ImageView backIcon,
        ImageView backgroundImage, ImageView originalPic, TextView uploadAnother) {
        super(_bindingComponent, _root, 0);
        this.backIcon = backIcon;
        this.backgroundImage = backgroundImage;
        this.originalPic = originalPic;
        this.uploadAnother = uploadAnother;
    }
}
