// Stand-in for the photo editor library (not served): the lists the text, overlay and sticker
// tools offer.
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem

/**
 * Each settings class holds one list, empty by default, and reports no non-default values even
 * after its list is set.
 */
open class UiConfigText(parcel: Parcel? = null) : ImglySettings(parcel) {
  var fontList: ArrayList<FontItem> by ValueImp(ArrayList<FontItem>(), RevertStrategy.NONE, false)
  override fun hasNonDefaults() = false
}

open class UiConfigOverlay(parcel: Parcel? = null) : ImglySettings(parcel) {
  var overlayList: List<OverlayItem> by ValueImp(emptyList<OverlayItem>(), RevertStrategy.NONE, false)
  override fun hasNonDefaults() = false
}

open class UiConfigSticker(parcel: Parcel? = null) : ImglySettings(parcel) {
  var stickerLists: List<AbstractIdItem> by ValueImp(emptyList<AbstractIdItem>(), RevertStrategy.NONE, false)

  fun setStickerLists(vararg items: AbstractIdItem) {
    stickerLists = items.toList()
  }

  override fun hasNonDefaults() = false
}
