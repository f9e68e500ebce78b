/*
 * Click listener that forwards at most one click per 1000 ms to onDebouncedClick(); dropped clicks
 * leave lastClickTime unchanged.
 */
package app.chat;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public final int debounceInterval;
    public long lastClickTime;

    @Override
    public final void onClick(View view) {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the gap
        // stays valid.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick();
    }

    public ThrottledClickListener() {
        debounceInterval = 1000;
    }

    public abstract void onDebouncedClick();
}
