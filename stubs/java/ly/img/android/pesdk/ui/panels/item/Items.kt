// Stand-in for the photo editor library (not served): the items of its tool lists (an id, a name
// and an icon).
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.EditorSdk
import ly.img.android.pesdk.backend.decoder.ImageSource

abstract class AbstractIdItem(
    val id: String,
    private val nameText: String? = null,
    val nameRes: Int = 0,
    val icon: ImageSource? = null
) {
  /** The shown name: the given text, or the name resource. */
  val name: String? get() = nameText ?: nameRes.takeIf { it != 0 }?.let { EditorSdk.getResources().getString(it) }
}

/** A tool in the main menu. */
open class ToolItem(id: String, name: String?, icon: ImageSource? = null) : AbstractIdItem(id, name, 0, icon)

open class CropAspectItem : AbstractIdItem {
  constructor(id: String) : super(id)
  constructor(id: String, nameRes: Int) : super(id, null, nameRes)
  constructor(id: String, nameRes: Int, icon: ImageSource?) : super(id, null, nameRes, icon)
  constructor(id: String, name: String?) : super(id, name)
}

/** Resets the crop. */
open class CropResetItem : CropAspectItem("imgly_crop_reset")

/** One list entry that switches between an aspect and its inverse (e.g. 16:9 and 9:16). */
open class ToggleAspectItem(val first: CropAspectItem, val second: CropAspectItem) : CropAspectItem(first.id)

/** A font of the text tool. */
open class FontItem(id: String, name: String?) : AbstractIdItem(id, name)

/** A cover of the overlay tool. */
open class OverlayItem(id: String, name: String?, icon: ImageSource?) : AbstractIdItem(id, name, 0, icon)

/** A sticker category whose stickers a fragment of the app shows. */
open class CustomStickerCategoryItem(
    id: String,
    val fragmentClass: Class<out androidx.fragment.app.Fragment>,
    name: String?,
    icon: ImageSource?
) : AbstractIdItem(id, name, 0, icon)
