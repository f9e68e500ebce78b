/*
 * Base for GL renderers, holding 4x4 projection and view matrices, a vertex buffer, texture and
 * renderbuffer ids and a timer, with release left to subclasses. The static createFramebuffer
 * builds an off-screen render target with color and depth attachments.
 */
package app.render;

import android.opengl.GLES20;

import androidx.activity.StringHelper;

import app.image.layout.GlDebug;
import app.timing.RenderTimer;

import java.nio.FloatBuffer;

public abstract class GlRenderer {
    public final RenderTimer lifecycleTimer = new RenderTimer();
    public final float[] projectionMatrix = new float[16];
    public int renderbufferId;
    public final float[] viewMatrix = new float[16];
    public FloatBuffer vertexBuffer;
    public int textureId;

    public abstract void release();

    /**
     * Needs a current GL context on the calling thread and arrays with room at index 0, where the
     * new framebuffer, depth renderbuffer and color texture ids are written. On return that
     * framebuffer is still bound and texture unit 3 is active.
     */
    public static void createFramebuffer(int width, int height, int[] framebuffers, int[] renderbuffers, int[] textures) {
        GlDebug.checkGlError("");
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenRenderbuffers(1, renderbuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffers[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbuffers[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Clamp-to-edge with non-mipmap filtering lets OpenGL ES 2.0 accept widths and heights
        // that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Null data allocates storage without filling it, so the contents are undefined until
        // drawn into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException(StringHelper.concat("", status));
        }
        GlDebug.checkGlError("");
    }
}
