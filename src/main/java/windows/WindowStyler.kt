package windows

import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Gives a dialog window a plain background colour (0 = transparent). */
object WindowStyler {
    fun applyBackground(color: Int, window: Window) = window.setBackgroundDrawable(ColorDrawable(color))
}
