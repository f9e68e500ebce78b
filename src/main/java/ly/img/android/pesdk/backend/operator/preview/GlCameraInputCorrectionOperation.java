/*
 * Draws the camera input into a stage-sized frame buffer, rotated by the camera's reported
 * rotation, flipped vertically, mirrored for the front camera and fitted center-inside the stage.
 * The same input is also drawn full-frame into a small square texture, which is published to
 * RoxLoadOperation. Texture and shape coordinates are rebuilt only when aspect, rotation or facing
 * changes and a preview size is known; otherwise the shapes from the last rebuild are drawn again.
 * glSetup must run before doOperation so that the shapes, program and textures exist.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import camera.CameraFacing;
import app.camera.CameraPreviewTexture;
import app.network.GlShape;
import ly.img.android.SdkContext;
import ly.img.android.camera.CameraStateHolder;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import programs.ShapeDrawProgram;

/**
 * Operation for handle the camera input correction inside GL
 */
public class GlCameraInputCorrectionOperation extends GlOperation {

  /**
   * This is the pristine copy that textureCoords is reset from, so matrix transforms never stack
   * across rebuilds.
   */
  private static final float[] DEFAULT_TEXTURE_COORDINATES = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
  private CameraStateHolder camera;
  private GlShape cameraShape;
  private GlShape previewShape;
  private ShapeDrawProgram shapeDrawProgram;
  private GlFrameBufferTexture frameBufferTexture;
  private GlFrameBufferTexture previewTexture;
  private float[] shapeCoords = {-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
  private float[] textureCoords = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
  private Matrix correctionMatrix = new Matrix();
  /**
   * The -1 sentinels guarantee a rebuild on the first frame that has a preview size.
   */
  private int oldRotation = -1;
  private float oldAspect = -1f;
  private boolean oldFlip = false;

  @Override
  public void glSetup() {
    camera = CameraStateHolder.getInstance();
    /*** If you change smt here, dont miss the next statement  */
    cameraShape = new GlShape(GlShape.DEFAULT_TEXTURE_COORDINATES, false);
    shapeDrawProgram = new ShapeDrawProgram();

    previewShape = new GlShape(GlShape.DEFAULT_TEXTURE_COORDINATES, false);

    frameBufferTexture = new GlFrameBufferTexture(stageWidth, stageHeight);
    frameBufferTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    // The preview edge is 72 dp, so a density of 3 gives a 216 by 216 pixel texture.
    float roundDim = 72f * SdkContext.getResources().getDisplayMetrics().density;
    previewTexture = new GlFrameBufferTexture(
        Math.round(roundDim),
        Math.round(roundDim)
    );
    previewTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
  }


  /**
   * Will correct dim and rotation of the camera input
   *
   * @param source the texture to correct
   * @return the corrected frameBufferTexture
   */
  @Override
  public GlTexture doOperation(GlTexture source) {

    frameBufferTexture.bind();


    // Only a CameraPreviewTexture switches the program to dynamic input, and the flag is not reset
    // here.
    if (source instanceof CameraPreviewTexture) {
      shapeDrawProgram.setUseDynamicInput(true);
    }


    CameraStateHolder.PreviewSize previewSize = camera.getPreviewSize();
    final CameraStateHolder camera = this.camera;
    int rotation;
    // The rotation is read while holding the holder's monitor.
    synchronized (camera) {
      rotation = camera.cameraInfo.getRotation();
    }


    // Without a preview size, aspect stays -1 and the rebuild below is skipped.
    float aspect = -1;
    if (previewSize != null) {
      aspect = previewSize.width / (float) previewSize.height;
    }
    boolean flip = this.camera.cameraInfo.facing == CameraFacing.FRONT;

    // If something changed or initial set
    if ((oldAspect != aspect || oldRotation != rotation || oldFlip != flip) && previewSize != null) {
      oldFlip = flip;
      oldAspect = aspect;
      oldRotation = rotation;

      // Reset to default
      System.arraycopy(DEFAULT_TEXTURE_COORDINATES, 0, textureCoords, 0, DEFAULT_TEXTURE_COORDINATES.length);

      // Rotates about the texture center, then negates y and, for the front camera, x. With
      // rotation 90 on the back camera, (0,0) rotates to (1,0) and then flips to (1,1).
      correctionMatrix.reset();
      correctionMatrix.postRotate(rotation, .5f, .5f);
      correctionMatrix.postScale(flip ? -1f : 1f, -1f, .5f, .5f);
      correctionMatrix.mapPoints(textureCoords);

      // The preview height is passed as the width and the width as the height.
      RelativeRectFast relativeImageRect = RelativeRectFast
          .getRelativeRectCenterInside(
              previewSize.height,
              previewSize.width,
              stageWidth,
              stageHeight
          );

      // The clip-space extent -1..1 matches the default shapeCoords. The rect is recycled right
      // after the MultiRect is obtained, and the MultiRect is recycled once its edges are copied.
      Rect rect = RectRecycler.obtain(-1, -1, 1, 1);
      MultiRect imageRect = relativeImageRect.obtainMultiRect(rect);
      RectRecycler.recycle(rect);

      // Vertices follow the default order (-1,1), (-1,-1), (1,1), (1,-1): left-bottom, left-top,
      // right-bottom, right-top.
      shapeCoords[0] = imageRect.getLeft();
      shapeCoords[1] = imageRect.getBottom();

      shapeCoords[2] = imageRect.getLeft();
      shapeCoords[3] = imageRect.getTop();

      shapeCoords[4] = imageRect.getRight();
      shapeCoords[5] = imageRect.getBottom();

      shapeCoords[6] = imageRect.getRight();
      shapeCoords[7] = imageRect.getTop();

      imageRect.recycle();

      cameraShape.setCoordinates(shapeCoords, textureCoords);
      // The preview keeps the same rotated texture coordinates but fills the whole target instead
      // of being fitted.
      previewShape.setCoordinates(GlShape.DEFAULT_SHAPE_COORDINATES, textureCoords);
    }

    cameraShape.bindToProgram(shapeDrawProgram);

    shapeDrawProgram.setUniformImage(source);
    // Four vertices make a triangle strip covering the fitted quad.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    cameraShape.unbind();

    // The stage frame buffer is unbound before the preview target is bound.
    frameBufferTexture.unbind();

    previewTexture.bind();
    previewShape.bindToProgram(shapeDrawProgram);

    shapeDrawProgram.setUniformImage(source);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    previewShape.unbind();


    previewTexture.unbind();

    // The preview is republished on every frame, even when no coordinates changed.
    RoxLoadOperation.Companion.setPreviewTexture(previewTexture);
    // Only the stage-sized texture goes down the chain, and the preview is reachable only through
    // RoxLoadOperation.
    return frameBufferTexture;
  }

  /**
   * Nothing to do here
   *
   * @param stateHandler ignored
   */
  @Override
  public void bindStateHandler(StateHandler stateHandler) {

  }

}
