package app.chat2;

import android.util.Log;

import j4.SizeReadyCallback;

/**
 * Size callback that only writes width and height to the debug log.
 */
public final class OriginalSizeLogger implements SizeReadyCallback {
    @Override
    public final void c(int width, int height) {
        Log.d("OriginalSize image", width + " " + height);
    }
}
