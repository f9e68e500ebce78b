/*
 * Touch listener that makes a view keep the whole touch stream for itself, handing each event to
 * the view's own onTouchEvent and returning that result.
 */
package ui.createroom;

import android.view.MotionEvent;
import android.view.View;

public final class ParentInterceptTouchListener implements View.OnTouchListener {

    public final int variant;

    public ParentInterceptTouchListener(int variant) {
        this.variant = variant;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every variant keeps the parent from intercepting the touch stream.
        switch (variant) {
            case 0:
                // This runs on every event, so a scrolling parent cannot take over mid-gesture;
                // getParent must be non-null here.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return v.onTouchEvent(event);
            default:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return v.onTouchEvent(event);
        }
    }
}
