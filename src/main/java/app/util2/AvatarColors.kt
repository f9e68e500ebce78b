package app.util2

import android.content.Context
import gg.veldafen.android.R

var selectedKey: String? = null

// MultiCallback keeps a non-deferred deep-link referrer here, in memory only: the same [selectedKey].
object AvatarColors { var selectedKey: String? get() = app.util2.selectedKey; set(value) { app.util2.selectedKey = value } }

fun pickColor(context: Context, key: String?): Int {
  val colorsList =
    arrayOf(
      R.color.purple_2,
      R.color.turnipSkyBlue,
      R.color.new_zap_orange,
      R.color.new_zap_purple,
      R.color.new_zap_green,
    )
  // Only the key's length picks the colour. A 7-character key gives 7 % 5 = 2, which is
  // new_zap_orange; a null key uses index 0.
  val sumChars = key?.length ?: 0
  val index = sumChars % colorsList.size
  return context.resources.getColor(colorsList[index])
}
