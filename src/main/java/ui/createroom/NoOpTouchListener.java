/*
 * Touch listener returning false, so every touch falls through to the view's own handling.
 */
package ui.createroom;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
