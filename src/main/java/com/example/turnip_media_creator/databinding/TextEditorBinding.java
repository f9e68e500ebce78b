/*
 * Exposes seven views of a text-editor layout as final fields: four ImageViews, two TextViews and
 * a RecyclerView. TextEditorBindingImpl supplies them from its mapped view array in
 * constructor-argument order.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TextEditorBinding extends ViewDataBinding {

    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView previewImageView;
    @NonNull
    public final RecyclerView textBgSelectionRv;
    @NonNull
    public final TextView zapActionVerb;
    @NonNull
    public final ImageView zapperProfileMine;
    @NonNull
    public final ImageView zapperProfileOthers;
    @NonNull
    public final TextView zapperProfileOthersName;

    /**
     * Each argument goes into its same-named final field, so the subclass must pass slots in
     * exactly this order. Swapping two ImageViews still compiles but wires the wrong view. The 0
     * means no observable fields are tracked.
     */
    public TextEditorBinding(Object _bindingComponent, View _root, ImageView closeButton,
        ImageView previewImageView, RecyclerView textBgSelectionRv, TextView zapActionVerb,
        ImageView zapperProfileMine, ImageView zapperProfileOthers, TextView zapperProfileOthersName) {
        super(_bindingComponent, _root, 0);
        this.closeButton = closeButton;
        this.previewImageView = previewImageView;
        this.textBgSelectionRv = textBgSelectionRv;
        this.zapActionVerb = zapActionVerb;
        this.zapperProfileMine = zapperProfileMine;
        this.zapperProfileOthers = zapperProfileOthers;
        this.zapperProfileOthersName = zapperProfileOthersName;
    }
}
