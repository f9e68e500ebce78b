// Stand-in for the photo editor library's OpenGL renderer (not served): what one render operation
// asks of the one before it, and what it answers.
package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.chunk.Transformation

interface RequestI {
  val region: MultiRect
  val isPreviewMode: Boolean
  val sourceSampling: Float
}

/** What was asked of an operation. */
interface Requested : RequestI {
  /** The size of the asked region in pixels. */
  val width: Int get() = region.width().toInt()
  val height: Int get() = region.height().toInt()
  /** Image to region coordinates (the stand-in renders in image coordinates). */
  val transformation: Transformation get() = Transformation.permanent()
}

open class Request : Requested {
  override var region: MultiRect = MultiRect.obtain()
  override var isPreviewMode: Boolean = true
    protected set
  override var sourceSampling: Float = 1f

  fun setIsPreviewMode(preview: Boolean) { isPreviewMode = preview }

  fun recycle() {}

  companion object {
    @JvmStatic fun obtain() = Request()
    @JvmStatic fun obtainIn(@Suppress("UNUSED_PARAMETER") mark: RecyclerMark) = Request()
    /** A request to the source with the same region and mode. */
    @JvmStatic fun generateSourceRequest(requested: Requested) = Request().apply {
      region = MultiRect.obtain(requested.region)
      isPreviewMode = requested.isPreviewMode
      sourceSampling = requested.sourceSampling
    }
  }
}

interface ResultI {
  fun setResult(texture: GlTexture)
  fun setComplete(complete: Boolean)
}

interface SourceResultI {
  val isComplete: Boolean
  val texture: GlTexture?
}
