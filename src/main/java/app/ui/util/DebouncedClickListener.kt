/*
 * Runs the click action, ignoring clicks within intervalMillis of the last run.
 */
package app.ui.util

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(private val intervalMillis: Long, private val action: () -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) return
        action()
        // Stamped after action, so the interval counts from when the action returns.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
