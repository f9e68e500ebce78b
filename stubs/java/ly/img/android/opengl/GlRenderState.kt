// Stand-in for the photo editor library's OpenGL renderer (not served): the GL state cache.
package ly.img.android.opengl

object GlRenderState {
  @JvmStatic var clearColor = floatArrayOf(0f, 0f, 0f, 0f)
    private set

  /** Remembers the clear colour; the stand-in renderer has no GL context to set it in. */
  @JvmStatic fun clearColor(r: Float, g: Float, b: Float, a: Float) {
    clearColor = floatArrayOf(r, g, b, a)
  }

  /** Forgets the cached GL state so the next draw sets it again; nothing is cached without GL. */
  @JvmStatic fun reset() {}
}
