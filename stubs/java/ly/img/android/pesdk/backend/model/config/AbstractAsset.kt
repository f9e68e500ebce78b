// Stand-in for the photo editor library (not served): an asset (font, sticker, crop aspect, ...)
// known by its id.
package ly.img.android.pesdk.backend.model.config

import android.graphics.Typeface
import ly.img.android.EditorSdk
import ly.img.android.pesdk.linker.ConfigItem

abstract class AbstractAsset(override val id: String) : ConfigItem {
  /** The kind of asset, which AssetConfig files it under. */
  open val configType: Class<out AbstractAsset> get() = javaClass
}

/** A font, from a file in the app's assets or a given typeface. */
open class FontAsset private constructor(id: String, private val assetPath: String?, private val given: Typeface?) : AbstractAsset(id) {
  constructor(id: String, assetPath: String) : this(id, assetPath, null)
  constructor(id: String, typeface: Typeface) : this(id, null, typeface)

  override val configType: Class<out AbstractAsset> get() = FontAsset::class.java

  /** The typeface; a font file that can't be read gives the system's default. */
  val typeface: Typeface by lazy {
    given ?: try {
      Typeface.createFromAsset(EditorSdk.getContext().assets, assetPath)
    } catch (e: RuntimeException) {
      Typeface.DEFAULT
    }
  }
}
