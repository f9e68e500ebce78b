/*
 * RecyclerView adapter with one row per image URL in `RoomLeaderBoard.imageUrls`. A null board or
 * a null list gives zero rows. Each row loads its image with Glide and passes taps to the given
 * listener.
 */
package app.leaderboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomdetails.RoomLeaderBoard
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.leaderboard_list_item_view.view.*

class LeaderboardAdapter(
    private val context: Context,
    private val leaderBoard: RoomLeaderBoard?,
    private val eventListener: LeaderboardClickListener
) : RecyclerView.Adapter<BindableViewHolder>() {

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        // The position is always below `imageUrls.size`, because `getItemCount` returns that size.
        holder.bind(leaderBoard?.imageUrls?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.leaderboard_list_item_view, parent, false)
        // Gives the holder the adapter's context, which Glide uses for loading.
        return LeaderboardViewHolder(itemView, context, eventListener)
    }

    override fun getItemCount(): Int {
        return leaderBoard?.imageUrls?.size ?: 0
    }

    // Callback for image taps. `LeaderboardClickListener` implements it.
    interface ImageClickListener {
        fun onImageClick(url: String)
    }

    class LeaderboardViewHolder(itemView: View, private val context: Context, val listener: ImageClickListener): BindableViewHolder(itemView) {
        override fun bind(item: Any?) {
            // A non-String item leaves the row as it was, including any listener and image left
            // from recycling.
            if (item is String) {
                itemView.setOnClickListener { listener.onImageClick(item) }
                Glide.with(context).load(item).into(itemView.leadboardIv)
            }
        }
    }
}
