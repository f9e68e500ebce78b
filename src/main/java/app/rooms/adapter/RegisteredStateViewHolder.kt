/*
 * Shows a registration status text in a room card row.
 */
package app.rooms.adapter

import android.view.View
import android.widget.TextView
import gg.veldafen.android.R

class RegisteredStateViewHolder(itemView: View) : BaseRoomCardViewHolder(itemView) {

    override fun bind(item: Any?, position: Int, otherCount:Int?) {
        // A null or non-String item throws here. The position and count are not used.
        val text =item as String
        itemView.findViewById<TextView>(R.id.userRegisteredStatetitle).text= text
    }


}
