package app.ui.support

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Window set-up shared by the sheets and dialogs that draw their own rounded background. */
object WindowFlags {
    /** Makes the window's own background transparent, so only the layout's background shows. */
    fun applyFlags(style: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
