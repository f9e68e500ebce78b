/*
 * Touch listener that calls removeExpandedUI on the controller when a finger lifts, which is
 * action 1 (ACTION_UP).
 */
package app.audio;

import android.view.MotionEvent;
import android.view.View;

public final class ExpandTouchListener implements View.OnTouchListener {
    public final ExpandedPortraitOverlay controller;

    public ExpandTouchListener(ExpandedPortraitOverlay expandedPortraitOverlay) {
        this.controller = expandedPortraitOverlay;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getAction() == 1) {
            controller.removeExpandedUI();
        }
        // Returning true for every event, a null one included, consumes the whole gesture, so
        // views underneath never receive it.
        return true;
    }
}
