/*
 * Applies the crop mask to the source image. The source is fetched for the requested region; if
 * masked crop applies, it is drawn through a crop-mask shader into an owned frame buffer, which
 * becomes the result, and otherwise the source is returned as is. The mask is centred on the crop
 * rect, sized to half its shorter side minus 0.5, has a one-unit gradient edge and fills outside
 * with the crop mask colour. setChunkWorldCords maps the region onto the frame buffer before
 * positions and sizes are converted into shader units. The operation is flagged dirty when the
 * aspect setting changes or an export starts.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Color
import android.opengl.GLES20
import kotlin.math.min
import programs.GlProgramCropMask
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

class RoxCropMaskOperation : RoxGlOperation() {

  override val estimatedMemoryConsumptionFactor: Float = 1f
  private val cropMaskProgram by SetupInit { GlProgramCropMask() }
  private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
  private val showState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
  /**
   * Created 1x1 with linear filtering and edge clamping; its width and height at draw time feed
   * the u_texSize uniform.
   */
  private val frameBufferTexture by SetupInit { GlFrameBufferTexture(1, 1).also { it.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE) } }

  /**
   * {@inheritDoc}
   */
  override fun doOperation(requested: Requested): GlTexture {

    val sourceRequest = Request.generateSourceRequest(requested)

    val sourceTexture = requestSourceAsTexture(sourceRequest)
    // The request is recycled right after fetching the source and is not read again.
    sourceRequest.recycle()

    val aspectRatio = transformSettings.aspectConfig
    val currentAspect = requested.transformation
    // Skips masking when the aspect has no masked crop, when crop mask export is off outside
    // preview, or while transform is in edit mode; e.g. an export with shouldExportCropMask false
    // returns the unmasked source.
    if (!aspectRatio.isMaskedCrop
            || (!aspectRatio.shouldExportCropMask()
                    && !requested.isPreviewMode())
            || transformSettings.isInEditMode) return sourceTexture

    val cropRect = transformSettings.obtainFitRect(currentAspect)
    val imageRect = MultiRect.obtain(showState.imageRectF)

    val centerX = cropRect.centerX()
    val centerY = cropRect.centerY()
    // Example: an 800x600 crop rect gives stretch 600 / 2 - 0.5 = 299.5.
    val stretch = min(cropRect.width, cropRect.height) / 2 - 0.5f

    val frameTexture = frameBufferTexture.also { frameBuffer ->
      frameBuffer.setSourceTexture(sourceTexture)
    }

    try {
      frameTexture.bind(0, true)
      cropMaskProgram.also { maskProgram ->
        maskProgram.setUseDynamicInput(sourceTexture.isExternalTexture())
      }

      val frameTextureB = frameBufferTexture
      try {
        frameTextureB.bind(0, true)

        cropMaskProgram.also { maskProgram ->
          maskProgram.use()
          maskProgram.apply {

            setChunkWorldCords(
                    requested.region,
                    imageRect,
                    frameBufferTexture.width,
                    frameBufferTexture.height
            )


            val colorInt = transformSettings.cropMaskColor
            // Channels are scaled from 0..255 to 0..1, e.g. a channel value of 255 becomes 1.0.
            val red = Color.red(colorInt) / 255f
            val green = Color.green(colorInt) / 255f
            val blue = Color.blue(colorInt) / 255f
            val alpha = Color.alpha(colorInt) / 255f


            // Uniform locations are fetched once and cached; -1 marks one not yet looked up.
            if (uniformBgColor == -1) uniformBgColor = getUniform("u_bgColor")
            GLES20.glUniform4f(uniformBgColor, red, green, blue, alpha)

            val width = frameBufferTexture.width.toFloat()
            val height = frameBufferTexture.height.toFloat()

            if (uniformTexSize == -1) uniformTexSize = getUniform("u_texSize")
            GLES20.glUniform2f(uniformTexSize, width, height)
            val relativeSize = convertRelative(stretch)
            if (uniformSize == -1) uniformSize = getUniform("u_size")

            GLES20.glUniform1f(uniformSize, relativeSize)
            // A one-unit gradient width, converted the same way as the size so both share one
            // scale.
            val relativeBlur = convertRelative(1f)
            if (uniformGradientSize == -1) uniformGradientSize = getUniform("u_gradientSize")
            GLES20.glUniform1f(uniformGradientSize, relativeBlur)
            val relative = convertRelative(centerX, centerY)
            if (uniformStartPosition == -1) uniformStartPosition = getUniform("u_startPosition")
            GLES20.glUniform2fv(uniformStartPosition, 1, relative, 0)

            if (uniformImage == -1) uniformImage = getUniform("u_image")
            // The source is bound to texture unit 0 as u_image just before the viewport is filled.
            sourceTexture.bindTexture(uniformImage, GLES20.GL_TEXTURE0)

            this.blitToViewPort()
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Unbinding in finally keeps the frame buffer from staying bound when drawing throws;
        // errors are only printed, so the frame buffer is still returned.
        frameTextureB.unbind()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      frameTexture.unbind()
    }

    // The pooled image rect is returned after drawing and is not used past this point.
    imageRect.recycle()


    return frameBufferTexture
  }

  /**
   * Re-renders when the aspect changes or an export starts, because both affect whether the mask
   * applies.
   */
  @OnEvent("TransformSettings.ASPECT", "ProgressState.EXPORT_START")
  override fun flagAsDirty() {
    super.flagAsDirty()
  }


}
