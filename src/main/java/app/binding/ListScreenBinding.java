/*
 * Holds final references to a list screen's views: back and cover images, a top bar and a content
 * layout, four text views and the RecyclerView that shows the list. Each is set once in the
 * constructor.
 */
package app.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ListScreenBinding {
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final ConstraintLayout topBar;
    @NonNull
    public final ConstraintLayout content;
    @NonNull
    public final AppCompatTextView primaryText;
    @NonNull
    public final AppCompatTextView secondaryText;
    @NonNull
    public final AppCompatTextView tertiaryText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AppCompatTextView actionText;
    /**
     * Four arguments are AppCompatTextView, and three are ConstraintLayout when rootView is
     * counted. Their order must follow the field order exactly, because a swap among them compiles
     * but binds the wrong view.
     */
    public ListScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon,
        @NonNull ImageView coverImage, @NonNull ConstraintLayout topBar,
        @NonNull ConstraintLayout content, @NonNull AppCompatTextView primaryText,
        @NonNull AppCompatTextView secondaryText, @NonNull AppCompatTextView tertiaryText,
        @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView actionText) {
        this.backIcon = backIcon;
        this.coverImage = coverImage;
        this.topBar = topBar;
        this.content = content;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.recyclerView = recyclerView;
        this.actionText = actionText;
    }
}
