/*
 * RecyclerView holder that carries a callback taking the selected position.
 */
package app.creator.overlay

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OverlayViewHolder(val view: View, val onSelected: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
}
