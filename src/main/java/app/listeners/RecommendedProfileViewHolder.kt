/*
 * Holds one recommendation row's root view; SearchResultsAdapter finds and fills its child views
 * during binding.
 */
package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecommendedProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rootView: View = itemView

    companion object {
        const val viewType = 0
    }
}
