/*
 * Handles a tap on a row for one of two adapters, chosen by type: 0 means ClubListAdapter, and any
 * other value means GameListAdapter. For clubs, it marks only the tapped item as selected, redraws
 * the whole list and reports the club's id. For games, it moves selectedPosition, redraws the old
 * and new rows and sends a "Select Game" analytics event with the game's title. The position is
 * fixed when the listener is created at bind time.
 */
package ui.createroom

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.streamstart.GameListAdapter

class ItemClickListener(
    val target: RecyclerView.Adapter<*>,
    val position : Int,
    val type : Int
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val view = this.target
        val position = this.position
        when (type) {

            0-> {
                val game = view as ClubListAdapter
                // Exactly one item ends up selected. For example, tapping position 2 of 4 clubs
                // gives false, false, true, false.
                game.clubs.forEachIndexed { index, os ->
                    os.selected = index == position
                }
                game.notifyDataSetChanged()
                game.listener.onClubSelected(
                    ClubSelected(game.clubs[position].club._id)
                )
            }

            else -> {
                val game = view as GameListAdapter
                // Tapping the game that is already selected does nothing: there is no redraw and
                // no event.
                if (game.selectedPosition != position) {
                    // The old row is redrawn before selectedPosition changes so that it loses its
                    // highlight, and then the new row is redrawn.
                    game.notifyItemChanged(game.selectedPosition)
                    game.selectedPosition = position
                    game.notifyItemChanged(game.selectedPosition)

                    //  EVENT SELECTED GAME
                    val selectedGame = game.games[position].title
                    val propertyEventMap = Property("game", selectedGame!!)
                    Log.e("AnalyticsApiImpl ", "track - Select Game  $propertyEventMap")
                    AnalyticsApiImpl.trackWithProperty(game.context, "Select Game", propertyEventMap)

                }
            }
        }

       }
    }
