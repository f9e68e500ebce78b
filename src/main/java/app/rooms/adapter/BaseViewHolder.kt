package app.rooms.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses bind an item by position. The item is untyped.
 */
abstract class BaseViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    abstract fun bindItem(position: Int, item: Any?)
}
