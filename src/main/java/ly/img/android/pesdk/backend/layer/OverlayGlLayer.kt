package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE1
import android.opengl.GLES20.GL_TRIANGLE_STRIP
import android.opengl.GLES20.glDrawArrays
import android.opengl.GLES20.glUniform1f
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlLayerRect
import ly.img.android.opengl.programs.GlProgramLayerDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.layer.base.GlBackdropLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * Class that draw the overlay with the given BlendMode and Alpha
 *
 * @param stateHandler The state handler
 * @param settings The state of the OverlaySettings
 */
@SuppressLint("ViewConstructor")
class OverlayGlLayer(
  stateHandler: StateHandler,
  private val settings: OverlaySettings
) : GlBackdropLayer(stateHandler) {

  /**
   * The state of the TransformSettings
   *
   * @see TransformSettings
   */
  private val transformSettings by lazy {
    stateHandler.getStateModel(TransformSettings::class.java)
  }

  /**
   * The Scissor for clipping.
   *
   * @see GlClearScissor
   */
  private val scissor by SetupInit { GlClearScissor() }
  /**
   * The Layer Rectangle that hold vertices and UVs.
   *
   * @see GlLayerRect
   */
  private val layerRect by SetupInit { GlLayerRect() }

  /**
   * The Texture that stores the bitmap.
   *
   * @see GlImageTexture
   */
  private val overlayTexture by SetupInit { GlImageTexture.LINEAR() }
  /**
   * The program that wil draw the texture inside of the layer rectangle.
   *
   * @see GlProgramLayerDraw
   */
  private val programLayerDraw by SetupInit { GlProgramLayerDraw() }

  /**
   * Need to know if texture is initialized
   */
  private var isTextureInitialized = false

  init {
    // This layer only draws through GL and has nothing to paint on the UI canvas.
    willDrawUi = false
  }

  /**
   * Upload the bitmap to the GPU.
   */
  private fun uploadTexture(requested: Requested, contextRect: MultiRect) {
    val overlayAsset = settings.overlayAsset

    if (overlayAsset != OverlayAsset.NONE_BACKDROP) {
      val source = overlayAsset.overlaySource
      // Preview shows an icon when no bitmap is available, while export falls back to an empty
      // bitmap.
      val bitmap = if (requested.isPreviewMode) {
        source.getBitmap(requested.width, requested.height, false)
          ?: BitmapFactoryUtils.missingOrBrokenIcon()
      } else {
        source.getBitmap(contextRect, requested.region)
          ?: BitmapFactoryUtils.NOTHING_BITMAP
      }
      overlayTexture.bitmap = bitmap
      isTextureInitialized = true
      render()
    }
  }

  override fun glSetup(): Boolean {
    super.glSetup()
    // Anything uploaded before this setup is treated as gone, so the next preview draw uploads
    // again.
    isTextureInitialized = false
    return true
  }

  @OnEvent("OverlaySettings.STATE_REVERTED", "OverlaySettings.BACKDROP", "EditorSaveState.EXPORT_DONE")
  fun onCacheInvalidEvent() {
    isTextureInitialized = false
    render()
  }


  override fun onDrawLayer(requested: Requested, backgroundTexture: GlTexture?) {
    // Rects registered on the mark are recycled once drawing is done
    val mark = RecyclerMark.obtain()
    val overlayAsset = settings.overlayAsset
    if (overlayAsset != OverlayAsset.NONE_BACKDROP) {

      val rect = with(transformSettings) {
        obtainFitRect(requested.transformation)
      }
      // Chaining each rect onto the mark lets the single recycle call below free all of them.
      mark.last.setAlsoRecyclable(rect)
      mark.last = rect

      val textureSize = overlayAsset.overlaySource.size
      var textureRect = obtainTextureDestinationRect(rect, textureSize.width, textureSize.height)
      mark.last.setAlsoRecyclable(textureRect)
      mark.last = textureRect
      // The region that must render
      val region = requested.region

      if (requested.isPreviewMode) {
        // Preview keeps the uploaded bitmap until a reset event or a new GL setup clears the flag.
        if (!isTextureInitialized) {
          uploadTexture(requested, textureRect)
        }
      } else {
        // Export re-uploads on every call, because the bitmap is fetched for the requested region
        // only.
        uploadTexture(requested, textureRect)
        // The uploaded bitmap already covers exactly the region, so it is drawn over the region
        // itself.
        textureRect = region
      }

      // Setup scissor
      scissor.let { scissor ->
        scissor.setRect(rect, region)
        scissor.begin()

        layerRect.updateVertices(
          over = textureRect,
          region = region
        )
        layerRect.updateTexCoords(
          over = textureRect,
          region = region
        )

        // Bind Rectangle
        layerRect.bind(programLayerDraw)

        // Uniform locations are looked up once and cached on the program
        if (programLayerDraw.imageLocation == -1) {
          programLayerDraw.imageLocation = programLayerDraw.getUniform("u_image")
        }
        // The overlay uses unit 1 because unit 0 is taken by the background texture.
        overlayTexture.bindTexture(programLayerDraw.imageLocation,
          GL_TEXTURE1
        )

        // set alpha uniform
        val intensity = settings.intensity
        if (programLayerDraw.alphaLocation == -1) {
          programLayerDraw.alphaLocation = programLayerDraw.getUniform("u_alpha")
        }
        glUniform1f(programLayerDraw.alphaLocation, intensity)

        // Without a blend mode, mode 0 is used.
        programLayerDraw.setBlendMode(settings.blendMode?.ordinal ?: 0)

        if (programLayerDraw.backgroundImageLocation == -1) {
          programLayerDraw.backgroundImageLocation = programLayerDraw.getUniform("u_backgroundImage")
        }
        backgroundTexture?.bindTexture(programLayerDraw.backgroundImageLocation,
          GL_TEXTURE0
        )

        // draw layer
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        layerRect.unbind()
        scissor.end()
        scissor.end()
      }
    }
    // Runs even when no overlay is drawn, so the mark itself is always returned.
    mark.recycle()
  }

  override fun onMotionEvent(event: TransformedMotionEvent) {}

  override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
    return false
  }

  override fun onDrawUI(canvas: Canvas) {}

  override fun needBackdrop() =
    OverlayAsset.NONE_BACKDROP != settings.overlayAsset

  /**
   * Render only when [OverlaySettings] intensity or blend mode change.
   */
  @OnEvent("OverlaySettings.INTENSITY", "OverlaySettings.BLEND_MODE")
  fun onRenderNeededEvent() {
    render()
  }

  override fun setImageRect(rect: Rect) {
  }

  override fun isRelativeToCrop() = false

  companion object {

    /**
     * Calculates the destination rectangle according to a context [MultiRect].
     *
     * @param contextRect The context [MultiRect].
     * @param textureWidth The texture width
     * @param textureHeight The texture height
     */
    fun obtainTextureDestinationRect(contextRect: MultiRect, textureWidth: Int, textureHeight: Int): MultiRect {
      val newRect = MultiRect.obtainEmpty()
      // The scale makes the texture cover the context rect: the side with the smaller ratio fits
      // exactly and the other overflows. A 1000x500 texture in a 400x400 rect gives scale 1.25 and
      // an 800x400 rect.
      val scale: Float = if (textureWidth.toFloat() / textureHeight < contextRect.aspect) {
        textureWidth.toFloat() / contextRect.width()
      } else {
        textureHeight.toFloat() / contextRect.height()
      }
      // The result is anchored at the context rect's top-left corner, so any overflow extends
      // right or down.
      newRect.top = contextRect.top
      newRect.left = contextRect.left
      newRect.right = contextRect.left + textureWidth / scale
      newRect.bottom = contextRect.top + textureHeight / scale
      return newRect
    }

  }
}
