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

    public static void createFramebuffer(int i, int i2, int[] iArr, int[] iArr2, int[] iArr3) {
        GlDebug.checkGlError("");
        GLES20.glGenFramebuffers(1, iArr, 0);
        GLES20.glGenRenderbuffers(1, iArr2, 0);
        GLES20.glGenTextures(1, iArr3, 0);
        GLES20.glBindRenderbuffer(36161, iArr2[0]);
        GLES20.glRenderbufferStorage(36161, 33189, i, i2);
        GLES20.glBindFramebuffer(36160, iArr[0]);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, iArr2[0]);
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, iArr3[0]);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexImage2D(3553, 0, 6408, i, i2, 0, 6408, 5121, null);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, iArr3[0], 0);
        int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(36160);
        if (glCheckFramebufferStatus != 36053) {
            throw new RuntimeException(StringHelper.concat("", glCheckFramebufferStatus));
        }
        GlDebug.checkGlError("");
    }
}
