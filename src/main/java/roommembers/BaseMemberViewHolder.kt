/*
 * Common row base so the adapter can bind any row type through bind(Any?).
 */
package roommembers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseMemberViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: Any?)
}
