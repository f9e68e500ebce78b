/*
 * Shows a flat list of games: each row reuses GameListAdapter.bindGame for title and icon, the row
 * equal to the game passed in is marked selected, and a tap hands that row's game to the callback
 * without moving the selection itself.
 */
package app.streamstart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameSelect.Games

/** The list in the more-games sheet; a tap hands the game to [onGameSelected]. */
class GameSelectHolder(
    val games: List<Games>,
    val context: Context,
    private val selectedGame: Games?,
    val onGameSelected: (Games) -> Unit
) : RecyclerView.Adapter<GameSelectHolder.GameRow>() {

    class GameRow(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GameRow(LayoutInflater.from(context).inflate(R.layout.item_stream_game, parent, false))

    override fun getItemCount(): Int = games.size

    override fun onBindViewHolder(holder: GameRow, position: Int) {
        val game = games[position]
        GameListAdapter.bindGame(holder.itemView, game, context)
        // The selected game is fixed at construction, so the marked row changes only when a new
        // adapter is built; null marks no row.
        holder.itemView.isSelected = game == selectedGame
        // The listener captures this bind's game, so a recycled row always reports the game it
        // currently shows.
        holder.itemView.setOnClickListener { onGameSelected(game) }
    }
}
