/*
 * Applies the filter selected in FilterSettings to the source texture of a render request. It
 * draws the result with one of three GL programs into a shared frame buffer texture. doOperation
 * fetches the source texture and checks whether the selected filter changed, uploading the LUT
 * bitmap only on such a change. It then renders into the frame buffer and returns it; with no
 * filter or an unsupported one, the source texture is returned unchanged. Changes to the FILTER or
 * INTENSITY settings mark the operation dirty, and glSetup clears the cached filter.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.FilterAssetHatch
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut
import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone
import ly.img.android.pesdk.backend.opengl.programs.GlProgramHatch
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import kotlin.math.min

/**
 * RoxOperation to start and delegates the flow to a the selected [GlProgram] of this class.
 *
 * @see FilterAsset
 * @see LutColorFilterAsset
 * @see FilterSettings
 * @see GlProgramDuoTone
 * @see GlProgramHatch
 * @see GlProgram3DLut
 */
class RoxFilterOperation : RoxGlOperation() {
  override val estimatedMemoryConsumptionFactor = 1F

  private val lutProgram by SetupInit { GlProgram3DLut() }
  private val hatchProgram by SetupInit { GlProgramHatch() }
  private val duoToneProgram by SetupInit { GlProgramDuoTone() }
  /**
   * Single output target shared by all three programs, so every filtered frame returns this same
   * texture object.
   */
  private val frameBufferTexture by SetupInit {
    GlFrameBufferTexture(1, 1).apply { setBehave(GLES20.GL_LINEAR) }
  }
  /**
   * Filled only when the selected filter changes to a LUT filter.
   */
  private val lutTexture by SetupInit {
    GlImageTexture().apply { setBehave(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE) }
  }

  private val filterSettings by lazy { stateHandler.getStateModel(FilterSettings::class.java) as FilterSettings }

  /**
   * Filter whose resources were last prepared; null means the source passes through unfiltered.
   */
  private var currentFilter: FilterAsset? = null

  /**
   * Delegates to the base behaviour; the annotation ties it to the filter and intensity setting
   * events.
   */
  @OnEvent(value = ["FilterSettings.FILTER", "FilterSettings.INTENSITY"])
  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  override fun doOperation(requested: Requested): GlTexture? {
    val sourceRequest = Request.generateSourceRequest(requested)
    val texture = requestSourceAsTexture(sourceRequest)
    // The request object is not needed after the texture is obtained.
    sourceRequest.recycle()

    val newFilter = filterSettings.filter
    // Resources are refreshed only on a change, so switching from LUT filter A to LUT filter B
    // uploads B's bitmap once, and later frames reuse it.
    if (currentFilter != newFilter) {
      currentFilter = newFilter
      // Any other filter type is reset to null, so the same unsupported filter fails the
      // comparison again and re-enters this branch on every call.
      when (newFilter) {
        is LutColorFilterAsset -> lutTexture.setBitmap(newFilter.getLutBitmap())
        is FilterAssetHatch,
        is DuotoneFilterAsset -> Unit
        else -> currentFilter = null
      }
    }
    if (currentFilter != null) {
      val fboTexture = frameBufferTexture
      fboTexture.setSource(texture)

      // Drawing errors are printed, not rethrown; end() still runs in finally, and the frame
      // buffer is returned even when drawing failed.
      try {
        fboTexture.begin(0, true)
        when (val filter = currentFilter) {
          is LutColorFilterAsset -> {
            lutProgram.setUseDynamicInput(texture.isExternalTexture())
            lutProgram.use()
            lutProgram.setUniformLutTexture(lutTexture)
            lutProgram.setUniformHTileCount(filter.getHorizontalTileCount())
            lutProgram.setUniformVTileCount(filter.getVerticalTileCount())
            // Intensity is read on each frame, so an intensity change needs no LUT re-upload.
            lutProgram.setUniformIntensity(filterSettings.intensity)
            lutProgram.setUniformTexRes(filter.getTextureSize())

            lutProgram.setUniformImage(texture)
            lutProgram.blitToViewPort()
          }
          is DuotoneFilterAsset -> {
            duoToneProgram.setUseDynamicInput(texture.isExternalTexture())
            duoToneProgram.use()
            duoToneProgram.setUniformLight(filter.getLightColor())
            duoToneProgram.setUniformDark(filter.getDarkColor())
            duoToneProgram.setUniformIntensity(filterSettings.intensity)

            duoToneProgram.setUniformImage(texture)
            duoToneProgram.blitToViewPort()
          }
          is FilterAssetHatch -> {
            hatchProgram.setUseDynamicInput(texture.isExternalTexture())
            hatchProgram.use()
            // For a 1920x1080 request, min is 1080, giving a delta of 18.0.
            hatchProgram.setDelta(min(requested.width, requested.height) / 60F)
            hatchProgram.setWidth(requested.width)
            hatchProgram.setHeight(requested.height)

            hatchProgram.setUniformImage(texture)
            hatchProgram.blitToViewPort()
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        fboTexture.end()
      }
      return fboTexture
    }

    return texture
  }

  /**
   * Forces the next doOperation to treat the filter as new and upload the LUT bitmap again.
   */
  override fun glSetup(): Boolean {
    currentFilter = null
    return true
  }
}
