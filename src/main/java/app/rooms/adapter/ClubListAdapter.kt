/*
 * Shows a RecyclerView list of clubs, inflating the same club item layout for every row and
 * binding each row to the club at its position. A tap on a row goes through the ClubViewHolder
 * callback to the ClubSelectListener supplied at construction.
 */
package app.rooms.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.roomhome.Club
import gg.veldafen.android.R

class ClubListAdapter(
    private val context: Context,
    val clubs: MutableList<Club>,
    private val clubListItemSelectedListener: ClubSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * The cast holds only because onCreateViewHolder returns nothing but ClubViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bindItem(
            position, clubs[position]
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored, and attachToRoot is false because RecyclerView attaches the row
        // itself.
        return ClubViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.fragment_room_list_club_item_view, parent, false
            )
        ) { data ->
            clubListItemSelectedListener.onClubSelected(data)
        }
    }

    override fun getItemCount(): Int {
        // The count reads clubs directly, so the list must not change without notifying the
        // adapter.
        return clubs.size
    }

    interface ClubSelectListener {
        fun onClubSelected(data: ClubSelected?)
    }
}
