/*
 * Base for operations that render on the GL side and return a texture, bridging the result-based
 * doOperation to a texture-returning one. The wrapper resets isIncomplete, runs the subclass,
 * stores any non-null texture and reports completion. An incomplete source answer or a
 * flagAsIncomplete call during that run marks the result incomplete.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

abstract class RoxGlOperation : RoxOperation() {

  var isIncomplete = false
    private set

  abstract fun doOperation(requested: Requested): GlTexture?

  open fun glSetup() = true

  override fun setup() {
    glSetup()
  }

  override fun doOperation(requested: Requested, result: ResultI) {
    // Must be reset before the subclass runs, because its source requests may set the flag during
    // the call.
    isIncomplete = false
    val texture = doOperation(requested)
    // A null texture leaves the result unset, but completion is still reported.
    if (texture != null) {
      result.setResult(texture)
    }
    result.setComplete(!isIncomplete)
  }

  fun flagAsIncomplete() {
    isIncomplete = true
  }

  override fun requestSourceAnswer(requestI: RequestI): SourceResultI {
    val sourceResultI = super.requestSourceAnswer(requestI)
    if (!sourceResultI.isComplete) {
      isIncomplete = true
    }
    return sourceResultI
  }

  /**
   * Makes the inherited method public; it only delegates.
   */
  public override fun requestSourceAsTextureOrNull(requestI: RequestI): GlTexture? {
    return super.requestSourceAsTextureOrNull(requestI)
  }

  override fun toString(): String {
    return "RoxGlOperation{id=" + javaClass.name + "}"
  }
}
