/*
 * Holds the three text views of the no-tags warning dialog, set once by a subclass in constructor
 * order. Nothing here attaches a click listener to okButton.
 */
package com.example.turnip_media_creator.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_no_tags_warning: the title, the description and the OK button.
 */
public abstract class DialogNoTagsWarningBinding extends ViewDataBinding {

    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView okButton;
    @NonNull
    public final TextView titleText;

    public DialogNoTagsWarningBinding(Object _bindingComponent, View _root, TextView descriptionText,
        TextView okButton, TextView titleText) {
        super(_bindingComponent, _root, 0);
        this.descriptionText = descriptionText;
        this.okButton = okButton;
        this.titleText = titleText;
    }
}
