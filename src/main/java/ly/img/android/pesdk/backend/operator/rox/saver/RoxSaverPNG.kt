/*
 * Exports the cropped image as one PNG. startExport fixes the output size and opens the stream. A
 * single processChunk then renders the whole crop tile through GlProgramPreparePNGData into a
 * framebuffer of that size, reads the pixels into a bitmap and compresses it to the stream. Until
 * the source tile is available, processChunk reports INIT_PHASE, so the base loop keeps retrying.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import java.io.OutputStream
import javax.microedition.khronos.opengles.GL10
import kotlin.math.roundToInt
import ly.img.android.opengl.programs.GlProgramPreparePNGData
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMax

/**
 * Saver for roxels to a PNG file
 */
class RoxSaverPNG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
  private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
  private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
  private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }

  private var exportWidth: Int = 0
  private var exportHeight: Int = 0

  private var outputStream: OutputStream? = null

  /**
   * Created at 1x1 once the GL context exists and resized to the export size in each chunk;
   * nearest filtering keeps pixel values unblended.
   */
  private val prepareTexture by SetupInit(true) {
    GlFrameBufferTexture(1, 1).also {
      it.setBehave(GL10.GL_NEAREST)
    }
  }
  private val colorShiftGlProgram by SetupInit(true) {
    GlProgramPreparePNGData()
  }

  override fun processChunk(iterationStep: Int): ProcessResult {
    val cropRegion = transformSettings.getCropRect(MultiRect.obtain())
    // The crop rect is recycled before the null check, so it is released on both paths.
    val textureTile = requestTile(cropRegion).also { cropRegion.recycle() }
        ?: return ProcessResult.INIT_PHASE

    updatePreviewTexture(textureTile)

    val interim = prepareTexture
    interim.setSize(exportWidth, exportHeight)

    try {
      interim.beginRendering(0, true)
      with(colorShiftGlProgram) {
        use()
        // -1 marks a location not yet looked up; it is fetched once and cached on the program.
        if (uniformLocation == -1) {
          uniformLocation = getUniform("u_image")
        }

        textureTile.bindTexture(uniformLocation, GL10.GL_TEXTURE0)
        blitToViewPort()
      }
    } catch (e: Exception) {
      e.printStackTrace()
      throw e
    } finally {
      interim.unbind()
    }
    // use closes the stream after writing, so the export completes in this one chunk; PNG is
    // lossless, so the quality of 100 has no effect.
    outputStream.use { stream ->
      val bitmap = Bitmap.createBitmap(interim.readPixels().pixels, exportWidth, exportHeight,
          Bitmap.Config.ARGB_8888)
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)

      bitmap.recycle()
    }

    return ProcessResult.DONE
  }

  override fun startChunkBench() {
  }

  override fun interruptChunkBench() {
  }

  override fun startExport() {
    val cropRegion = showState.getCropRegion(MultiRect.obtain())
    val resultSize = MultiRect.generateCenteredRect(cropRegion.width.toDouble(), cropRegion.height.toDouble(),
        cropRegion.width.toDouble().butMax(GlTexture.maxTextureSize().toDouble()),
        cropRegion.height.toDouble().butMax(GlTexture.maxTextureSize().toDouble()))

    // A fixed-size aspect config replaces the computed size with its exact crop dimensions.
    if (transformSettings.aspectConfig.isHasFixedSize) {
      exportWidth = transformSettings.aspectConfig.cropWidth
      exportHeight = transformSettings.aspectConfig.cropHeight
    } else {
      exportWidth = resultSize.width.roundToInt()
      exportHeight = resultSize.height.roundToInt()
    }

    resultSize.recycle()
    cropRegion.recycle()

    // With no output URI the method returns here, and outputStream keeps its previous value.
    outputStream = Encoder.createOutputStream(saveState.outputUri ?: return)
  }

  override fun finishingExport() {
    // Only drops the reference; the stream was already closed in processChunk.
    outputStream = null
  }
}
