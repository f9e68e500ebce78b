/*
 * Closes the expanded overlay when the finger lifts (ACTION_UP, action 1) and skips null events.
 * Every event is consumed by returning true.
 */
package app.audio;

import android.view.MotionEvent;
import android.view.View;

public final class TouchUpListener implements View.OnTouchListener {
    public final ExpandedOverlay controller;

    public TouchUpListener(ExpandedOverlay expandedOverlay) {
        this.controller = expandedOverlay;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getAction() == 1) {
            controller.closeOverlay();
        }
        return true;
    }
}
