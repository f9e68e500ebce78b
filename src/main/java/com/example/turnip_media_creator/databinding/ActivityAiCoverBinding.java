/*
 * Declares the typed views of the AI cover screen's layout, which a concrete subclass fills from
 * the inflated root. The layout has no variables and no observable state, so each field is
 * assigned once in the constructor and never changes afterward.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_ai_cover: the cover, its blurred background, the face slots and the submit
 * and back buttons.
 */
public abstract class ActivityAiCoverBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView coverBackground;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final LinearLayout faceSelectionContainer;
    @NonNull
    public final View submitButton;

    public ActivityAiCoverBinding(Object _bindingComponent, View _root, ImageView backButton,
        ImageView coverBackground, ImageView coverImage, TextView descriptionText,
        LinearLayout faceSelectionContainer, View submitButton) {
        // The trailing 0 is the number of observable local fields this binding tracks; with no
        // layout variables there is nothing to observe.
        super(_bindingComponent, _root, 0);
        this.backButton = backButton;
        this.coverBackground = coverBackground;
        this.coverImage = coverImage;
        this.descriptionText = descriptionText;
        this.faceSelectionContainer = faceSelectionContainer;
        this.submitButton = submitButton;
    }
}
