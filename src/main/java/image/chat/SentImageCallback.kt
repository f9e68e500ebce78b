package image.chat

import com.bumptech.glide.request.target.SizeReadyCallback

/**
 * Size callback of a full-screen chat image target; [kind] 0 is the pager page, which needs
 * nothing once its size is known.
 */
class SentImageCallback(val kind: Int) : SizeReadyCallback {

    override fun onSizeReady(width: Int, height: Int) {}
}
