/*
 * Shows the video play overlay of a VideoMessagePreviewFragment when the keyboard is judged open,
 * and hides it otherwise, on each global layout pass. The check matches the one used for the media
 * preview. Nothing happens while the fragment is not visible or has no activity.
 */
package chat.videopreview

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import gg.veldafen.android.R

class VideoOverlayListener(
    private val fragment: VideoMessagePreviewFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val mFragment = fragment
        val rect = Rect()
        if (mFragment.isVisible) {
            val activity = mFragment.activity ?: return
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = activity.window.decorView.height
            // For example, a 2400-pixel decor view whose visible frame ends at 2300 gives 100,
            // which is below 335.76, so the overlay is hidden.
            val keypadHeight = screenHeight - rect.bottom
            // the keyboard is treated as open once it covers more than ~14% of the screen
            if (keypadHeight > screenHeight * 0.1399) {
                (mFragment.getCachedView(R.id.video_play_view_overlay) as ImageView).visibility = View.VISIBLE
            } else {
                (mFragment.getCachedView(R.id.video_play_view_overlay) as ImageView).visibility = View.GONE
            }
        }
    }
}
