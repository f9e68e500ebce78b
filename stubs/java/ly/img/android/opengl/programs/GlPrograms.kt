// Stand-in for the photo editor library's OpenGL renderer (not served): shader programs. Without a
// GL context they compile nothing and draw nothing.
package ly.img.android.opengl.programs

import ly.img.android.opengl.textures.GlTexture

abstract class GlProgram {
  /** A cached uniform location; -1 until looked up. */
  @JvmField var uniformLocation: Int = -1

  fun use() {}
  fun getUniform(@Suppress("UNUSED_PARAMETER") name: String): Int = -1
  fun blitToViewPort() {}
}

class GlProgramShapeDraw : GlProgram() {
  var image: GlTexture? = null
    private set
  fun setUniformImage(texture: GlTexture) { image = texture }
}

class GlProgramShiftOrderAndConvertToYUV : GlProgram()

class GlProgramPreparePNGData : GlProgram()

/** Draws a layer's texture over the background texture with a blend mode and an alpha. */
class GlProgramLayerDraw : GlProgram() {
  @JvmField var imageLocation: Int = -1
  @JvmField var alphaLocation: Int = -1
  @JvmField var backgroundImageLocation: Int = -1
  private var blendMode: Int = 0
  fun setBlendMode(mode: Int) { blendMode = mode }
  fun getBlendMode(): Int = blendMode
}
