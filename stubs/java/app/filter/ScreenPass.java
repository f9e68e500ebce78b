// Stand-in for the GL library's last stage that RenderThread draws to its surfaces (the library is
// not served): it keeps the program and locations RenderThread sets, and draws by clearing the
// current surface to black; the composed frame is not shown.
package app.filter;

import android.opengl.GLES20;

public final class ScreenPass {
    public int program;
    public int positionLocation;
    public int textureCoordLocation;
    public int mvpMatrixLocation;
    public int stMatrixLocation;
    public int samplerLocation;
    public int resolutionLocation;
    public int aaEnabledLocation;
    public int inputTexture;

    public void draw(int width, int height, boolean offscreen) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
