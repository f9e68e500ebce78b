/*
 * Wraps an optional SegmentationHelper, forwarding the callback, bitmap processing and release to
 * it, and falling back to no-ops or false when its class cannot be loaded.
 */
package ly.img.android.pesdk.backend.bgremoval

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.ai.SegmentationHelper

class StickerSegmentationHelper {

    // Held as Any? because SegmentationHelper may be missing at runtime.
    private var segmentationHelper: Any? = try {
        SegmentationHelper()
    } catch (_: NoClassDefFoundError) {
        null
    }

    /**
     * The setter keeps the value even without a helper, so reading it returns the last assignment.
     */
    var onSegmentationDone: (Bitmap, Boolean) -> Unit = { _, _ ->  }
        set(value) {
            try {
                (segmentationHelper as? SegmentationHelper)?.onSegmentationDone = value
            } catch (_: NoClassDefFoundError) {
            }
            field = value
        }

    /**
     * Yields false when no helper was created.
     */
    fun lazyProcessFromBitmap(
        @Suppress("SameParameterValue") asynchronous: Boolean,
        input: () -> Bitmap
    ): Boolean =
        (segmentationHelper as? SegmentationHelper)?.lazyProcessFromBitmap(asynchronous, input) ?: false

    fun release() {
        try {
            (segmentationHelper as? SegmentationHelper)?.release()
        } catch (_: NoClassDefFoundError) {
        }
    }
}
