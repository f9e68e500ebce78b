// Stand-in for the photo editor library's OpenGL renderer (not served): the GL objects bound to a
// context, full-stage shapes, scissors and layer rectangles. The stand-in renderer has no GL
// context; these keep their values and draw nothing.
package ly.img.android.opengl.canvas

import android.graphics.RectF
import ly.img.android.opengl.programs.GlProgram
import ly.img.android.pesdk.backend.model.chunk.MultiRect

/** An object that lives in a GL context: told when the context is made again or released. */
abstract class GlObject {
  open fun onRebound() {}
  open fun onRelease() {}
}

/** A shape that covers the whole stage. */
open class GlStageShape @JvmOverloads constructor(
    @Suppress("UNUSED_PARAMETER") vertices: FloatArray = FULL_STAGE,
    @Suppress("UNUSED_PARAMETER") isStatic: Boolean = true
) {
  constructor(isStatic: Boolean) : this(FULL_STAGE, isStatic)

  var program: GlProgram? = null
    private set

  fun enable(program: GlProgram) { this.program = program }
  fun attachProgram(program: GlProgram) { this.program = program }
  fun draw() {}
  fun disable() { program = null }
  fun unbind() { program = null }

  companion object {
    /** The stage corners in GL coordinates. */
    @JvmField val FULL_STAGE = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
  }
}

/** Limits drawing to a rectangle of the stage. */
open class GlScissor {
  val rect = RectF()
  var isActive = false
    private set

  fun update(rect: RectF, region: RectF) {
    this.rect.set(rect)
    if (!this.rect.intersect(region)) this.rect.setEmpty()
  }

  fun start() { isActive = true }
  fun end() { isActive = false }
}

/** A scissor that also clears what lies outside its rectangle. */
class GlClearScissor : GlScissor() {
  fun setRect(rect: RectF, region: RectF) = update(rect, region)
  fun begin() = start()
}

/** A layer's rectangle (vertices and texture coordinates) inside the rendered region. */
class GlLayerRect {
  val vertices = RectF()
  val texCoords = RectF()
  private var program: GlProgram? = null

  fun updateVertices(over: MultiRect, region: MultiRect) = vertices.set(over).also { vertices.offset(-region.left, -region.top) }
  fun updateTexCoords(over: MultiRect, region: MultiRect) = texCoords.set(region).also { texCoords.offset(-over.left, -over.top) }
  fun bind(program: GlProgram) { this.program = program }
  fun unbind() { program = null }
}
