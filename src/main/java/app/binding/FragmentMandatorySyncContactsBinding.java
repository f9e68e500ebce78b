package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Final references to a title block's views, fixed at construction.
 */
public final class FragmentMandatorySyncContactsBinding {
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final View divider;
    /**
     * Both text arguments are AppCompatTextView, so reversing them compiles but swaps title and
     * subtitle.
     */
    public FragmentMandatorySyncContactsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView titleText,
        @NonNull AppCompatTextView subtitleText, @NonNull View divider) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }
}
