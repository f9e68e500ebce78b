package render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.dispatch3.FaceCropListener;
import app.image.layout.GlUtil;
import app.render.core.BaseRenderer;

/**
 * Written from its callers (StreamManager.overlayInit, updateOrientation): the camera overlay layer.
 * When it takes its slot on the GL thread it makes a SurfaceTexture and hands its Surface to the
 * listener, which has the camera preview record into it; the camera picture is not drawn. Its size
 * (width, height: percent of the frame, as setSize gives them; they hide the slot's pixel size),
 * rotation, mirroring and aspect are kept.
 */
public final class PositionedOverlay extends BaseRenderer {
    public final FaceCropListener listener;
    public float width;
    public float height;
    public float aspect = 1.0f;
    public float rotation;
    public float mirrorX;
    public float mirrorY;
    private SurfaceTexture surfaceTexture;

    public PositionedOverlay(FaceCropListener listener) {
        this.listener = listener;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        mapper.resize(width, height);
        vertexBuffer.put(mapper.mapCorners()).position(0);
    }

    @Override
    public void initGl() {
        if (surfaceTexture == null) {
            int[] textures = new int[1];
            GlUtil.createExternalTexture(textures);
            surfaceTexture = new SurfaceTexture(textures[0]);
            listener.onSurfaceReady(new Surface(surfaceTexture));
        }
    }

    @Override
    public void updateFrame() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public void release() {
        super.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
