package app.streamstart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameSelect.Games

/** The grid of games on the game picker; the picked cell is marked selected (-1: none). */
class GameListAdapter(
    val games: List<Games>,
    val context: Context,
    var lastSelected: Int
) : RecyclerView.Adapter<GameListAdapter.GameHolder>() {

    interface OnItemClickListener {
        fun onItemClick(lastSelected: Games?)
    }

    private val listeners = mutableListOf<OnItemClickListener>()

    /** The selected row as ui.createroom.ItemClickListener (a game row tap) moves it. */
    var selectedPosition: Int get() = lastSelected; set(value) { lastSelected = value }

    fun addOnItemClickListener(listener: OnItemClickListener) {
        listeners.add(listener)
    }

    class GameHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GameHolder(LayoutInflater.from(context).inflate(R.layout.item_stream_game, parent, false))

    override fun getItemCount(): Int = games.size

    override fun onBindViewHolder(holder: GameHolder, position: Int) {
        bindGame(holder.itemView, games[position], context)
        holder.itemView.isSelected = position == lastSelected
        holder.itemView.setOnClickListener {
            lastSelected = holder.bindingAdapterPosition
            notifyDataSetChanged()
            listeners.forEach { it.onItemClick(games.getOrNull(lastSelected)) }
        }
    }

    companion object {
        /** Title and icon of one game row or cell (an installed game has its own drawable). */
        fun bindGame(itemView: View, game: Games, context: Context) {
            itemView.findViewById<TextView>(R.id.gameTitle).text = game.title
            val icon = itemView.findViewById<ImageView>(R.id.gameIcon)
            if (game.drawableImage != null) icon.setImageDrawable(game.drawableImage)
            else Glide.with(context).load(game.iconUrl).into(icon)
        }
    }
}
