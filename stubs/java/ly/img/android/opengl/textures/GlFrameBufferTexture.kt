// Stand-in for the photo editor library's OpenGL renderer (not served): a frame buffer texture.
// The stand-in renderer draws nothing, so the texture is a plain bitmap of its size.
package ly.img.android.opengl.textures

import android.graphics.Bitmap

open class GlTexture(width: Int = 1, height: Int = 1) {
  var width: Int = width
    protected set
  var height: Int = height
    protected set
  open fun setBehave(@Suppress("UNUSED_PARAMETER") filter: Int) {}
  open fun setBehave(filter: Int, @Suppress("UNUSED_PARAMETER") wrap: Int) = setBehave(filter)
  open fun releaseGlContext() {}

  /** Binds the texture to a shader uniform (nothing to bind without GL). */
  fun bindTexture(@Suppress("UNUSED_PARAMETER") uniform: Int, @Suppress("UNUSED_PARAMETER") unit: Int) {}

  /** What the GL driver allows. */
  class Capabilities {
    val maxTextureSize: Int get() = maxTextureSize()
  }

  companion object {
    /** The largest texture side; the stand-in's bitmaps allow the usual 4096. */
    @JvmStatic fun maxTextureSize(): Int = 4096

    @JvmField val capabilities = Capabilities()
  }
}

/** A texture made from a bitmap. */
open class GlImageTexture : GlTexture() {
  var bitmap: android.graphics.Bitmap? = null
    set(value) {
      field = value
      width = value?.width ?: 1
      height = value?.height ?: 1
    }

  companion object {
    /** A texture sampled with linear filtering. */
    @JvmStatic fun LINEAR() = GlImageTexture()
  }
}

open class GlFrameBufferTexture(width: Int = 1, height: Int = 1) : GlTexture(width, height) {
  private var content: Bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)

  class PixelData(@JvmField val width: Int, @JvmField val height: Int, @JvmField val data: IntArray) {
    /** Copies the pixels; the flags ask to flip them vertically and to swap red and blue, which plain pixels don't need. */
    fun copyTo(target: IntArray, @Suppress("UNUSED_PARAMETER") flipY: Boolean, @Suppress("UNUSED_PARAMETER") swapRB: Boolean) =
        data.copyInto(target, 0, 0, minOf(data.size, target.size))
  }

  fun setSize(width: Int, height: Int) {
    this.width = width
    this.height = height
    content = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
  }

  /** Starts drawing into the texture (a plain texture has nothing to bind). */
  fun beginRendering(@Suppress("UNUSED_PARAMETER") clearColor: Int, @Suppress("UNUSED_PARAMETER") clear: Boolean) {}

  fun unbind() {}

  /** Draws into this texture from now on (clearing it first when asked). */
  fun bind(@Suppress("UNUSED_PARAMETER") clearColor: Int, clear: Boolean) { if (clear) content.eraseColor(0) }

  /** Makes this texture the render target; [clear] starts it empty. */
  fun bindGlTargetTexture(clear: Boolean) = bind(0, clear)

  fun resize(width: Int, height: Int) = setSize(width, height)

  class Pixels(@JvmField val pixels: IntArray)

  /** All pixels of the texture. */
  fun readPixels(): Pixels = Pixels(readPixels(null, 0, 0, content.width, content.height).data)

  fun readPixels(@Suppress("UNUSED_PARAMETER") buffer: Any?, x: Int, y: Int, w: Int, h: Int): PixelData {
    val width = w.coerceIn(1, content.width)
    val height = h.coerceIn(1, content.height)
    val pixels = IntArray(width * height)
    content.getPixels(pixels, 0, width, x.coerceIn(0, content.width - width), y.coerceIn(0, content.height - height), width, height)
    return PixelData(width, height, pixels)
  }

  /** The frame buffer's GL handle (0: none without GL). */
  val frameBufferHandle: Int get() = 0
  val textureWidth: Int get() = width
  val textureHeight: Int get() = height

  /** Reads the bound frame buffer's pixels for the native encoder. */
  val pixelBuffer = PixelBuffer()

  class PixelBuffer {
    fun prepare(@Suppress("UNUSED_PARAMETER") width: Int, @Suppress("UNUSED_PARAMETER") height: Int) {}
    fun bind(@Suppress("UNUSED_PARAMETER") read: Boolean) {}
    fun release() {}
  }

  /** Draws [texture] into this one at the given size. */
  fun drawTexture(@Suppress("UNUSED_PARAMETER") texture: GlTexture, width: Int, height: Int) = setSize(width, height)

  companion object {
    @JvmStatic fun createBitmap(texture: GlFrameBufferTexture): Bitmap = texture.content.copy(Bitmap.Config.ARGB_8888, true)
  }
}
