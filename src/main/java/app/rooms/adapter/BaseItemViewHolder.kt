/*
 * Base RecyclerView holder; subclasses draw any item, chosen by an int type.
 */
package app.rooms.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(type: Int, item: Any?)
}
