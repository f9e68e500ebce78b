/*
 * Shows or hides the sent-image overlay of a MediaMessagePreviewFragment on each global layout
 * pass. A large gap between the decor view's height and the bottom of the visible window frame
 * counts as an open keyboard. It does nothing while the fragment is not visible or has no
 * activity.
 */
package chat.videopreview

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import gg.veldafen.android.R

class KeyboardOverlayListener(
    private val fragment: MediaMessagePreviewFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val visibleFrame = Rect()
        if (fragment.isVisible) {
            val activity = fragment.activity ?: return
            activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight = activity.window.decorView.height
            // For example, a decor view 2000 pixels high whose visible frame ends at 1300 gives
            // 700, which is above 279.8, so the overlay is shown.
            val keypadHeight = screenHeight - visibleFrame.bottom
            // the keyboard is treated as open once it covers more than ~14% of the screen
            if (keypadHeight > screenHeight * 0.1399) {
                (fragment.findCachedView(R.id.ivSentImageOVerlay) as ImageView).visibility = View.VISIBLE
            } else {
                (fragment.findCachedView(R.id.ivSentImageOVerlay) as ImageView).visibility = View.GONE
            }
        }
    }
}
