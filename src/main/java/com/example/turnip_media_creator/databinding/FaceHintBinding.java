/*
 * Exposes four views of a face-hint layout (a LinearLayout, two ImageViews and a TextView) as
 * final fields, which FaceHintBindingImpl fills from slots of its mapped view array.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FaceHintBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout allFaces;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final TextView hint;
    @NonNull
    public final ImageView sourceImage;

    /**
     * The 0 means no observable fields are tracked, so no field listeners are set up; each
     * argument goes into its same-named field.
     */
    public FaceHintBinding(Object _bindingComponent, View _root, LinearLayout allFaces,
        ImageView backIcon, TextView hint, ImageView sourceImage) {
        super(_bindingComponent, _root, 0);
        this.allFaces = allFaces;
        this.backIcon = backIcon;
        this.hint = hint;
        this.sourceImage = sourceImage;
    }
}
