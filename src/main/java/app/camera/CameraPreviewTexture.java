/*
 * Wraps an external OpenGL texture that receives camera preview frames through a SurfaceTexture,
 * and asks a render controller to redraw on each new frame. bindPreview has to run first: it
 * attaches the texture, records the controller and the preview size, creates the SurfaceTexture
 * once and hands it to the camera. onFrameAvailable then calls back on that controller. onRelease
 * detaches the listener and frees the SurfaceTexture, so a later bind creates a fresh one.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.util.Log;

import androidx.annotation.NonNull;

import app.render.RenderController;

import ly.img.android.camera.CameraStateHolder;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Holds and provide the SurfaceTexture for the Camera preview
 * Contains a PreviewOwner Interface, to inform an object when the camera provides a new frame
 */
public final class CameraPreviewTexture extends GlTexture implements SurfaceTexture.OnFrameAvailableListener {
    public SurfaceTexture surfaceTexture;
    public PreviewOwner frameListener;
    /**
     * Width and height stay 0 until a bind finds a preview size, so getTextureWidth and
     * getTextureHeight report 0 before that.
     */
    public int previewWidth;
    public int previewHeight;

    public CameraPreviewTexture() {
        // GL_TEXTURE_EXTERNAL_OES
        super(36197);
        this.previewWidth = 0;
        this.previewHeight = 0;
    }

    public synchronized void bindPreview(@NonNull CameraStateHolder cameraStateHolder, RenderController previewOwner) {
        this.attach();
        this.frameListener = previewOwner;
        CameraStateHolder.PreviewSize previewSize = cameraStateHolder.getPreviewSize();
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            // A SurfaceTexture that already exists is reused on later binds, keeping its listener
            // and texture handle.
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(getTextureHandle());
                surfaceTexture.setOnFrameAvailableListener(this);
            }
            setBehave(downScaleFiltering, upScaleFiltering, horizontalWrap, verticalWrap);
            cameraStateHolder.setSurfaceTexture(surfaceTexture);
        } else {
            // Without a preview size nothing is handed to the camera, even though the texture is
            // already attached and the controller recorded.
            Log.e("Texture", "Camera provides no preview size.");
        }

    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        ((RenderController) frameListener).requestRender();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (surfaceTexture != null) {
            // The listener is removed before release so that no frame callback reaches a freed
            // texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

    }

    @Override
    public void onAttach(int orientation) {
        setBehave(upScaleFiltering, downScaleFiltering, horizontalWrap, verticalWrap);
    }

    @Override
    public int getTextureWidth() {
        return previewWidth;
    }

    @Override
    public int getTextureHeight() {
        return previewHeight;
    }

    @Override
    public boolean isExternalTexture() {
        return true;
    }

    public interface PreviewOwner {
    }
}
