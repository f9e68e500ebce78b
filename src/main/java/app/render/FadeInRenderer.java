/*
 * Draws a bitmap texture whose alpha follows a timeline measured from the first frame: a 500 ms
 * fade-in, a hold, then a fade-out, with both edges reported to a listener. drawFrame derives
 * alpha from the wall clock on each frame and writes it to the shader uniform, and release also
 * reports a fade-out.
 */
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
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        int alphaLocation = this.alphaLocation;
        long currentTimeMillis = System.currentTimeMillis();
        long sinceStart = currentTimeMillis - this.startTime;
        // Fade-out begins 5500 ms after startTime, which is 500 ms of fade-in plus 5000 ms at full
        // alpha.
        long sinceFadeOutStart = currentTimeMillis - ((this.startTime + 500) + 5000);
        // Each 50 ms window after the start raises alpha by 0.1. Outside every window alpha keeps
        // its last value, so it holds at 1.0 between 500 and 5500 ms. Example: a frame 230 ms in
        // falls in (200, 250] and gets 0.5. onFadeIn fires on each frame in the first 50 ms.
        if (sinceStart >= 0 && sinceStart <= 50) {
            this.alpha = 0.1f;
            this.callback.onFadeIn();
        } else if (sinceStart > 50 && sinceStart <= 100) {
            this.alpha = 0.2f;
        } else if (sinceStart > 100 && sinceStart <= 150) {
            this.alpha = 0.3f;
        } else if (sinceStart > 150 && sinceStart <= 200) {
            this.alpha = 0.4f;
        } else if (sinceStart > 200 && sinceStart <= 250) {
            this.alpha = 0.5f;
        } else if (sinceStart > 250 && sinceStart <= 300) {
            this.alpha = 0.6f;
        } else if (sinceStart > 300 && sinceStart <= 350) {
            this.alpha = 0.7f;
        } else if (sinceStart > 350 && sinceStart <= 400) {
            this.alpha = 0.8f;
        } else if (sinceStart > 400 && sinceStart <= 450) {
            this.alpha = 0.9f;
        } else if (sinceStart > 450 && sinceStart <= 500) {
            this.alpha = 1.0f;
        }
        // Mirrors the fade-in, so a frame 220 ms into the fade-out also gets 0.5. onFadeOut fires
        // on each frame between 5950 and 6000 ms, and after that alpha stays at 0.
        if (sinceFadeOutStart >= 0 && sinceFadeOutStart <= 50) {
            this.alpha = 0.9f;
        } else if (sinceFadeOutStart > 50 && sinceFadeOutStart <= 100) {
            this.alpha = 0.8f;
        } else if (sinceFadeOutStart > 100 && sinceFadeOutStart <= 150) {
            this.alpha = 0.7f;
        } else if (sinceFadeOutStart > 150 && sinceFadeOutStart <= 200) {
            this.alpha = 0.6f;
        } else if (sinceFadeOutStart > 200 && sinceFadeOutStart <= 250) {
            this.alpha = 0.5f;
        } else if (sinceFadeOutStart > 250 && sinceFadeOutStart <= 300) {
            this.alpha = 0.4f;
        } else if (sinceFadeOutStart > 300 && sinceFadeOutStart <= 350) {
            this.alpha = 0.3f;
        } else if (sinceFadeOutStart > 350 && sinceFadeOutStart <= 400) {
            this.alpha = 0.2f;
        } else if (sinceFadeOutStart > 400 && sinceFadeOutStart <= 450) {
            this.alpha = 0.1f;
        } else if (sinceFadeOutStart > 450 && sinceFadeOutStart <= 500) {
            this.alpha = 0.0f;
            this.callback.onFadeOut();
        }
        GLES20.glUniform1f(alphaLocation, this.alpha);
        // On the first frame startTime is still 0, so both differences span the whole epoch time,
        // no window matches and alpha stays 0. Starting the clock only afterwards makes that first
        // frame invisible.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }
}
