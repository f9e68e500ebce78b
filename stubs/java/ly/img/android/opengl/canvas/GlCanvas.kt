// Stand-in for the photo editor library's OpenGL renderer (not served): shapes and the viewport.
// The stand-in renderer has no GL context; these keep their values and draw nothing.
package ly.img.android.opengl.canvas

import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Matrix
import ly.img.android.opengl.programs.GlProgram

/** A rectangle to draw a texture into. */
open class GlRect() {
  val shape = RectF()
  private var program: GlProgram? = null

  constructor(@Suppress("UNUSED_PARAMETER") vertexType: Int) : this()

  fun attachProgram(program: GlProgram) { this.program = program }

  fun unbind() { program = null }

  /** Places the rectangle (image coordinates) on the stage through [transformation]. */
  fun updateVertices(rect: RectF, transformation: Matrix?, region: RectF) = setShape(rect, transformation, region)

  fun setShape(rect: RectF, transformation: Matrix?, stageWidth: Int, stageHeight: Int) = apply {
    shape.set(rect)
    transformation?.mapRect(shape)
  }

  fun setShape(rect: RectF, transformation: Matrix?, area: RectF) = apply {
    shape.set(rect)
    transformation?.mapRect(shape)
  }

  infix fun withProgram(program: GlProgram): GlRect = apply { this.program = program }

  fun draw() {}

  fun disable() { program = null }
}

class GlViewport(val rect: Rect) {
  companion object {
    /** The viewport being drawn into; none without a GL context. */
    @JvmStatic val current: GlViewport? get() = null
  }
}
