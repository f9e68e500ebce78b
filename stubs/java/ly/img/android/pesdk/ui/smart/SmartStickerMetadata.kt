// Stand-in for the photo editor library (not served): smart stickers that carry metadata (a tagged
// profile, a link) tell the editor when it changes.
package ly.img.android.pesdk.ui.smart

/** Told when a smart sticker's metadata changes. */
fun interface StickerMetadataListener {
  fun onMetadataChanged(metadata: Map<String, String?>)
}

/** A smart sticker that carries metadata. */
interface MetadataProvider {
  var stickerMetadataListener: StickerMetadataListener
}
