/*
 * Holds final references to a label text view and an icon image, each set once in the constructor.
 */
package app.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class SimpleItemBinding {
    @NonNull
    public final AppCompatTextView labelText;
    @NonNull
    public final ImageView iconImage;
    /**
     * The child arguments come after the root layout in field order: label first, then icon.
     */
    public SimpleItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView labelText,
        @NonNull ImageView iconImage) {
        this.labelText = labelText;
        this.iconImage = iconImage;
    }
}
