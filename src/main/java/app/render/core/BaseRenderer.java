package app.render.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.geometry.EditableQuadMapper;
import app.image.layout.BitmapHolder;
import app.image.layout.OverlayAnchor;
import app.render.FrameRenderer;

/**
 * Written from its callers (StaticRenderer, FadeInRenderer, PositionedOverlay, StreamManager): a
 * render-slot layer for one bitmap, with its alpha, the quad that places it (mapper, corners in
 * vertexBuffer), its size and anchor. Drawing binds the slot's framebuffer; the bitmap itself is
 * not drawn.
 */
public abstract class BaseRenderer extends FrameRenderer {
    public float alpha = 1.0f;
    public int alphaLocation = -1;
    public final int[] textureIds = {-1};
    public BitmapHolder bitmapHolder = new BitmapHolder();
    public boolean imageLoaded;
    public final EditableQuadMapper mapper = new EditableQuadMapper();
    public OverlayAnchor anchor = OverlayAnchor.CENTER;

    protected BaseRenderer() {
        vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(mapper.mapCorners()).position(0);
    }

    /** StreamManager's names for the bitmap holder and the corner buffer. */
    public final BitmapHolder getOverlayImage() {
        return bitmapHolder;
    }

    public final FloatBuffer getMatrixBuffer() {
        return vertexBuffer;
    }

    public final void resize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public final void setAnchor(OverlayAnchor anchor) {
        this.anchor = anchor;
    }

    @Override
    public void drawFrame() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ((int[]) framebuffer.first)[0]);
    }

    @Override
    public void updateFrame() {
    }

    @Override
    public void release() {
        imageLoaded = false;
    }
}
