/*
 * Glide size callback that logs the reported width and height at debug level, for example "1080
 * 1920".
 */
package app.chat2;

import android.util.Log;

import com.bumptech.glide.request.target.SizeReadyCallback;

public final class OriginalSizeLogger implements SizeReadyCallback {
    @Override
    public final void onSizeReady(int width, int height) {
        Log.d("OriginalSize image", width + " " + height);
    }
}
