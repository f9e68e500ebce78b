package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that fills itself from the item the adapter hands it. */
abstract class BindableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: Any?)
}
