/*
 * Holds one inflated header row so SearchResultsAdapter can set its title and view-all link.
 */
package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rootView: View = itemView

    companion object {
        const val viewType = 0
    }
}
