// Stand-in for the photo editor library (not served): one sticker asset made of several images.
package ly.img.android.pesdk.backend.model.config

open class MultiImageStickerAsset(id: String, val stickers: List<ImageStickerAsset>) : AbstractAsset(id) {
  override val configType: Class<out AbstractAsset> get() = MultiImageStickerAsset::class.java
}
