package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public abstract class GlScreenOperation extends GlOperation {

  private GlFrameBufferTexture offscreenTexture;
  private boolean renderToScreen;

  /**
   * Renders to the screen or into a new offscreen texture.
   */
  @Override
  public final GlTexture doOperation(GlTexture gpuSrc) {
    // Screen rendering gets no target texture.
    if (renderToScreen) {
      return doOperation(gpuSrc, false, null);
    } else {
      // Reuses one frame buffer texture, sized to the current stage on every offscreen render.
      if (offscreenTexture == null) {
        offscreenTexture = new GlFrameBufferTexture(stageWidth, stageHeight);
      } else {
        offscreenTexture.setSize(stageWidth, stageHeight);
      }
      offscreenTexture.setBehave(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

      return doOperation(gpuSrc, true, offscreenTexture);
    }
  }

  /**
   * If renderToScreen = true the whole buffer in openGl is the render target, screen is false
   * and offScreenTexture is null.
   * If renderToScreen = false the render target is the framebuffer attached to the offScreenTexture
   * and screen is true.
   */
  public abstract GlTexture doOperation(GlTexture gpuSrc, boolean screen, GlFrameBufferTexture offScreenTexture);

  /**
   * Will setup the screen rendering for this operation.
   * If will redirect this operation into the screen buffer or into an offscreen texture.
   *
   * @param gpuSrc          the source gl texture to render this operation from
   * @param renderToScreen  if true the operation renders to screen. Otherwise it renders into a new offscreen texture.
   * @return the texture returned by the operation.
   */
  public GlTexture render(GlTexture gpuSrc, boolean renderToScreen) {
    // Must be set before super.render, which calls doOperation(GlTexture), and that reads this
    // flag.
    this.renderToScreen = renderToScreen;
    return super.render(gpuSrc);
  }

}
