/*
 * Holds final references to a list item's layout, image, text and close button.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final ImageView closeButton;
    /**
     * Here the first argument is itself stored, as container. The two ImageView arguments can be
     * swapped without a compile error.
     */
    public ItemBinding(@NonNull ConstraintLayout container, @NonNull ImageView imageView,
        @NonNull TextView textView, @NonNull ImageView closeButton) {
        this.container = container;
        this.imageView = imageView;
        this.textView = textView;
        this.closeButton = closeButton;
    }
}
