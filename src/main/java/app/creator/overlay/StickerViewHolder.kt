/*
 * Holds one inflated sticker item view, exposed as rootView.
 */
package app.creator.overlay

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView = view
}
