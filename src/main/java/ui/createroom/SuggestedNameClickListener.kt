/*
 * Handles a tap on a row: type 0 means a SuggestedRoomNamesAdapter row, and any other type means a
 * SelectedParamAdapter row. For suggested names, it sets the tapped entry to SELECTED and every
 * other entry to UNSELECTED, tells the adapter's listener, and then redraws every row. Otherwise,
 * it passes the position and false to the other adapter's listener and redraws that adapter. The
 * position is fixed when the listener is created at bind time.
 */
package ui.createroom

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.registration.ui.SelectedParamAdapter

class SuggestedNameClickListener(
    val target: RecyclerView.Adapter<*>,
    val position : Int,
    val type : Int
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val view = this.target
        val position = this.position
        when (type) {
            0-> {
                val suggestedRoomNamesAdapter = view as SuggestedRoomNamesAdapter
                // A HIGHLIGHTED entry is also reset to UNSELECTED, so after a tap exactly one name
                // is SELECTED.
                suggestedRoomNamesAdapter.suggestedNames.forEachIndexed { index, suggestedNames ->
                    if (index == position) {
                        suggestedNames.selectedState = SelectionState.SELECTED
                    } else {
                        suggestedNames.selectedState = SelectionState.UNSELECTED
                    }
                }
                val selectedSuggestedName = suggestedRoomNamesAdapter.suggestedNames[position]
                // The listener runs before notifyDataSetChanged, so it already sees the new states
                // while the rows still show the old ones.
                suggestedRoomNamesAdapter.listener.onSuggestedNameSelected(selectedSuggestedName)
                suggestedRoomNamesAdapter.notifyDataSetChanged()
            }
            else -> {
                val liveItemAdapter = view as SelectedParamAdapter
                liveItemAdapter.listener.onItemSelected(position, false)
                liveItemAdapter.notifyDataSetChanged()
            }
        }


       }
    }
