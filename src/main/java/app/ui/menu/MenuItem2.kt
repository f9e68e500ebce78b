package app.ui.menu

import android.graphics.drawable.Drawable
import android.view.View

data class MenuItem2(
    val text: String? = null,
    val icon: Drawable? = null,
    val onClickListener: View.OnClickListener? = null,
) {
    /**
     * The label reads MenuItem, not the class name MenuItem2.
     */
    override fun toString(): String =
        "MenuItem(text=$text, icon=$icon, onClickListener=$onClickListener)"
}
