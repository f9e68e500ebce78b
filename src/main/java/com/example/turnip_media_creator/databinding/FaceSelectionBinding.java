/*
 * Exposes five views of a face-selection layout as final fields: two ImageViews, a TextView, a
 * LinearLayout and a LottieAnimationView. FaceSelectionBindingImpl supplies all five from its
 * mapped view array.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class FaceSelectionBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView doneCta;
    @NonNull
    public final LinearLayout faceSelectionContainer;
    @NonNull
    public final LottieAnimationView fantasyIcon;

    /**
     * Stores each argument in its same-named field. The 0 passed up means no observable fields are
     * tracked, so nothing here can trigger a rebind.
     */
    public FaceSelectionBinding(Object _bindingComponent, View _root, ImageView backgroundImage,
        ImageView coverImage, TextView doneCta, LinearLayout faceSelectionContainer,
        LottieAnimationView fantasyIcon) {
        super(_bindingComponent, _root, 0);
        this.backgroundImage = backgroundImage;
        this.coverImage = coverImage;
        this.doneCta = doneCta;
        this.faceSelectionContainer = faceSelectionContainer;
        this.fantasyIcon = fantasyIcon;
    }
}
