/*
 * Whenever a visibility change arrives with bit 4 cleared, reapplies flag value 5380 to the decor
 * view.
 */
package app.streamer.overlay

import android.view.View

class SystemUiVisibilityListener(
    val decorView: View
) : View.OnSystemUiVisibilityChangeListener {
    override public fun onSystemUiVisibilityChange(visibility: Int) {
        if ((visibility and 4) == 0) {
            decorView.setSystemUiVisibility(5380)
        }
    }

}
