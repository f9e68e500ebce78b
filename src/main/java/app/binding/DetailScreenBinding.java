/*
 * Holds final references to the views of a detail layout: four text views, five images, a
 * separator and an inner container. The constructor sets each field once from its arguments, so
 * callers read views straight from the fields and the references never change afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class DetailScreenBinding {
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatTextView statusText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final ImageView thumbImage;
    /**
     * Inner layout, a separate object from the root layout that the constructor receives as
     * rootView.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final AppCompatTextView timeText;
    @NonNull
    public final View separator;
    @NonNull
    public final ImageView actionImage;
    @NonNull
    public final AppCompatTextView footerText;
    @NonNull
    public final ImageView closeImage;
    /**
     * Child views follow the root in field order. Many share a type, so swapping two text or two
     * image arguments still compiles but wires the wrong view.
     */
    public DetailScreenBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView nameText,
        @NonNull AppCompatTextView statusText, @NonNull ImageView avatarImage,
        @NonNull ImageView badgeImage, @NonNull ImageView thumbImage,
        @NonNull ConstraintLayout container, @NonNull AppCompatTextView timeText,
        @NonNull View separator, @NonNull ImageView actionImage,
        @NonNull AppCompatTextView footerText, @NonNull ImageView closeImage) {
        this.nameText = nameText;
        this.statusText = statusText;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.thumbImage = thumbImage;
        this.container = container;
        this.timeText = timeText;
        this.separator = separator;
        this.actionImage = actionImage;
        this.footerText = footerText;
        this.closeImage = closeImage;
    }
}
