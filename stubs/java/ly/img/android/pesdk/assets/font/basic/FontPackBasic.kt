// Stand-in for the photo editor library's basic font pack (not served): the stand-in ships no font
// files, so the pack is empty and the text tool keeps the fonts the caller lists itself.
package ly.img.android.pesdk.assets.font.basic

import ly.img.android.pesdk.ui.panels.item.FontItem

object FontPackBasic {
  @JvmStatic fun getFontPack(): ArrayList<FontItem> = ArrayList()
}
