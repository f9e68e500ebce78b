/*
 * One menu entry: optional label, icon and click handler, each nullable.
 */
package app.ui.menu

import android.graphics.drawable.Drawable
import android.view.View

data class MenuItem(
    val text: String? = null,
    val icon: Drawable? = null,
    val onClickListener: View.OnClickListener? = null,
)
