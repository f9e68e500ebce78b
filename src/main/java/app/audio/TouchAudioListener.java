/*
 * On ACTION_UP (action 1), hides the recording controls' bubble and then their overlay, in that
 * order, and ignores a null event. Every event returns true, so this view consumes the whole
 * gesture.
 */
package app.audio;

import android.view.MotionEvent;
import android.view.View;

public final class TouchAudioListener implements View.OnTouchListener {
    public final RecordingControls controller;

    public TouchAudioListener(RecordingControls recordingControls) {
        this.controller = recordingControls;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getAction() == 1) {
            RecordingControls recordingControls = controller;
            recordingControls.hideBubble();
            recordingControls.hideOverlay();
        }
        return true;
    }
}
