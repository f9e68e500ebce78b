/*
 * Draws its bound texture at the inherited alpha, or fully transparent while the first texture id
 * is -1.
 */
package app.render;

import android.opengl.GLES20;

import app.image.layout.BitmapHolder;
import app.render.core.BaseRenderer;

public final class StaticRenderer extends BaseRenderer {
    public StaticRenderer() {
        this.bitmapHolder = new BitmapHolder();
    }

    @Override
    public final void drawFrame() {
        super.drawFrame();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        GLES20.glUniform1f(this.alphaLocation, this.textureIds[0] == -1 ? 0.0f : this.alpha);
    }
}
