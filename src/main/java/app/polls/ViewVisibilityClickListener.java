/*
 * Click handler that shows or hides one FrameLayout according to a mode fixed at construction; the
 * clicked view itself is ignored.
 */
package app.polls;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * On click listener which sets visibility of a view to either gone or visible.
 */
public final class ViewVisibilityClickListener implements View.OnClickListener {

    public ViewVisibilityClickListener(@NonNull final FrameLayout layout, final int mode) {
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 makes the layout visible; every other value, negatives included, hides it with
        // GONE.
        switch (mode) {
            case 0:
                layout.setVisibility(View.VISIBLE);
                break;
            default:
                layout.setVisibility(View.GONE);
                break;
        }
    }

    @NonNull
    public final FrameLayout layout;
    public final int mode;

}
