package app.render;

import android.opengl.GLES20;

import app.image.layout.BitmapHolder;
import app.render.core.BaseRenderer;

public final class FadeInRenderer extends BaseRenderer {
    public final FadeListener callback;
    public long startTime;

    public interface FadeListener {
        void onFadeIn();

        void onFadeOut();
    }

    public FadeInRenderer(FadeListener fadeListener) {
        this.startTime = 0;
        this.callback = fadeListener;
        this.alpha = 0.0f;
        this.bitmapHolder = new BitmapHolder();
    }

    @Override
    public final void release() {
        super.release();
        this.callback.onFadeOut();
    }

    @Override
    public final void drawFrame() {
        super.drawFrame();
        GLES20.glBindTexture(3553, this.textureIds[0]);
        int i = this.alphaLocation;
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - this.startTime;
        long j2 = currentTimeMillis - ((this.startTime + 500) + 5000);
        if (j >= 0 && j <= 50) {
            this.alpha = 0.1f;
            this.callback.onFadeIn();
        } else if (j > 50 && j <= 100) {
            this.alpha = 0.2f;
        } else if (j > 100 && j <= 150) {
            this.alpha = 0.3f;
        } else if (j > 150 && j <= 200) {
            this.alpha = 0.4f;
        } else if (j > 200 && j <= 250) {
            this.alpha = 0.5f;
        } else if (j > 250 && j <= 300) {
            this.alpha = 0.6f;
        } else if (j > 300 && j <= 350) {
            this.alpha = 0.7f;
        } else if (j > 350 && j <= 400) {
            this.alpha = 0.8f;
        } else if (j > 400 && j <= 450) {
            this.alpha = 0.9f;
        } else if (j > 450 && j <= 500) {
            this.alpha = 1.0f;
        }
        if (j2 >= 0 && j2 <= 50) {
            this.alpha = 0.9f;
        } else if (j2 > 50 && j2 <= 100) {
            this.alpha = 0.8f;
        } else if (j2 > 100 && j2 <= 150) {
            this.alpha = 0.7f;
        } else if (j2 > 150 && j2 <= 200) {
            this.alpha = 0.6f;
        } else if (j2 > 200 && j2 <= 250) {
            this.alpha = 0.5f;
        } else if (j2 > 250 && j2 <= 300) {
            this.alpha = 0.4f;
        } else if (j2 > 300 && j2 <= 350) {
            this.alpha = 0.3f;
        } else if (j2 > 350 && j2 <= 400) {
            this.alpha = 0.2f;
        } else if (j2 > 400 && j2 <= 450) {
            this.alpha = 0.1f;
        } else if (j2 > 450 && j2 <= 500) {
            this.alpha = 0.0f;
            this.callback.onFadeOut();
        }
        GLES20.glUniform1f(i, this.alpha);
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }
}
