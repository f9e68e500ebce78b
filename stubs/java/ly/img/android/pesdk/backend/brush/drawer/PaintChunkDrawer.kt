// Stand-in for the photo editor library's OpenGL renderer (not served): draws brush strokes. The
// stand-in renderer has no GL context, so it draws nothing and reports each stroke as done.
package ly.img.android.pesdk.backend.brush.drawer

import ly.img.android.opengl.programs.GlProgram
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.utils.RelativeContext

class PaintChunkDrawer {
  private var chunk: PaintChunk? = null
  private val program = GlProgramShapeDraw()

  fun setupForGl() {}

  fun setChunk(chunk: PaintChunk, @Suppress("UNUSED_PARAMETER") context: RelativeContext) { this.chunk = chunk }

  /**
   * Draws the stroke from [startLength] on, spending at most pointLimit[0] points; the points
   * spent are taken off pointLimit[0]. Returns the length drawn (0 when the stroke is done).
   */
  fun drawGl(@Suppress("UNUSED_PARAMETER") matrix: Transformation, @Suppress("UNUSED_PARAMETER") startLength: Float, pointLimit: IntArray): Float {
    pointLimit[0] -= minOf(chunk?.points?.size ?: 0, pointLimit[0].coerceAtLeast(0))
    return 0f
  }

  /** The program that draws a stroke's texture. */
  fun getChunkDrawGlProgram(texture: GlTexture): GlProgram = program.also { it.setUniformImage(texture) }
}
