// Stand-in for the photo editor library (not served): the sticker-facing names of a sprite
// layer's settings (position, rotation, colours, mirroring, colour matrix).
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.ColorMatrix

interface SpriteLayerSettingsApiCompat {
  val inkColor: Int
  fun setInkColor(value: Int)
  val tintColor: Int
  fun setTintColor(color: Int)
  val stickerX: Double
  val stickerY: Double
  val stickerRotation: Float
  fun setStickerRotation(stickerRotation: Float): SpriteLayerSettingsApiCompat
  fun setStickerColorizeColor(color: Int)
  fun setStickerInk(color: Int)
  fun setStickerSolidColor(color: Int)
  fun setStickerTint(color: Int)
  fun setColorMatrix(filter: ColorMatrix): SpriteLayerSettingsApiCompat
  fun isHorizontalFlipped(): Boolean
  fun flipHorizontal(): SpriteLayerSettingsApiCompat
  fun flipVertical(): SpriteLayerSettingsApiCompat
  fun getColorMatrix(): ColorMatrix
}
