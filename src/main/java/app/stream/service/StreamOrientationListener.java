/*
 * Keeps the camera preview and the stream's orientation in step with device rotation. Each
 * callback re-fits the preview transform to its texture view's current size, then has the
 * service's stream manager update its orientation.
 */
package app.stream.service;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import app.camera.preview.Camera2Preview;

import gg.veldafen.streamer.StreamManager;
import gg.veldafen.streamer.service.StreamService;

public final class StreamOrientationListener extends OrientationEventListener {
    public final StreamService service;

    /**
     * The context is passed to the superclass; callbacks arrive only after enable() is called on
     * this listener.
     */
    public StreamOrientationListener(StreamService streamService, Context context) {
        super(context);
        this.service = streamService;
    }

    @Override // android.view.OrientationEventListener
    public final void onOrientationChanged(int orientation) {
        // The orientation value is never checked, so even ORIENTATION_UNKNOWN (-1) triggers the
        // full update.
        StreamService streamService = this.service;
        Camera2Preview camera2Preview = streamService.getCameraPreview();
        // When there is no preview, only the stream manager is updated.
        if (camera2Preview != null) {
            View view = camera2Preview.textureView;
            camera2Preview.configureTransform(view.getWidth(), view.getHeight());
        }
        int defaultId = StreamManager.DEFAULT_ID;
        StreamManager streamManager = streamService.getStreamManager();
        streamManager.getRotationDegrees();
        streamManager.updateOrientation();
    }
}
