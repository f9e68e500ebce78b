/*
 * Lets the stream description field keep a touch gesture for itself. While a gesture is on
 * edStreamDesc, the parent is told not to intercept it, and on ACTION_UP (masked action 1) that
 * block is released.
 */
package app.streamsetup;

import android.view.MotionEvent;
import android.view.View;

import gg.veldafen.android.R;
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment;

public final class DescriptionTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int index = StreamerSetupGameDescriptionFragment.DEFAULT_INDEX;
        if (view.getId() == R.id.edStreamDesc) {
            // Keep the parent from stealing the gesture while the description field scrolls
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((motionEvent.getAction() & 255) == 1) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false does not consume the event, so the field still handles it itself, for
        // example to scroll or edit.
        return false;
    }
}
