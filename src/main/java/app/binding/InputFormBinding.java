/*
 * Holds final references to the views of an input form: an edit field, a progress bar, a title,
 * two images and two nested layouts. Each reference is fixed at construction.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class InputFormBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final AppCompatImageView avatar;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @NonNull
    public final ConstraintLayout footer;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final EditText input;
    /**
     * Three arguments are ConstraintLayout (rootView, container and footer), so their order must
     * match the layout; a swap compiles without complaint.
     */
    public InputFormBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout container, @NonNull AppCompatImageView avatar,
        @NonNull ImageView icon, @NonNull TextView title, @NonNull ConstraintLayout footer,
        @NonNull ProgressBar progressBar, @NonNull EditText input) {
        this.container = container;
        this.avatar = avatar;
        this.icon = icon;
        this.title = title;
        this.footer = footer;
        this.progressBar = progressBar;
        this.input = input;
    }
}
