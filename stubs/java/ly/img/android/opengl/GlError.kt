// Stand-in for the photo editor library's OpenGL renderer (not served): the GL error check.
package ly.img.android.opengl

object GlError {
  /** Throws when the last GL call failed; the stand-in renderer makes no GL calls. */
  @JvmStatic fun check() {}
}
