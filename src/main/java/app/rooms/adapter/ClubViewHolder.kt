/*
 * Binds one club entry into a list row. It logs a view analytics event and shows an activity
 * indicator when the club's score is positive. It then loads the thumbnail or a fallback icon,
 * sets the name, and sends row clicks to the supplied callback. Items that are not a Club are
 * ignored, so a recycled row keeps whatever it showed before.
 */
package app.rooms.adapter

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomhome.Club
import gg.veldafen.android.R

class ClubViewHolder(
        itemView: View,
        itemSelectedListener: (ClubSelected) -> Unit,
        ) : BaseViewHolder(itemView) {

    val itemSelectedListener: (ClubSelected) -> Unit = itemSelectedListener
    /**
     * Returns the same callback passed to the constructor.
     */
    val onItemSelected get() = itemSelectedListener

    override fun bindItem(position: Int, clubIndex: Any?) {

        if (clubIndex is Club) {
            // Fires on every bind, so a row scrolled back into view logs the event again. A
            // missing id is sent as an empty string.
            AnalyticsApiImpl.trackWithProperties(itemView.context, "view_club_icon_home", listOf(Property("club_id",clubIndex._id?:""),Property("position",position.toString())))
            // A null score counts as 0.0, so only a strictly positive score makes the indicator
            // visible.
            itemView.findViewById<ImageView>(R.id.club_active_indicator).visibility = if ((clubIndex.score?:0.0)> 0){
                 View.VISIBLE }else View.GONE

            if (clubIndex.thumbnailUrl.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(R.id.clubImage).setImageResource(R.drawable.ic_personal_club)
            } else {
                // Skips Glide's memory cache and shows the placeholder drawable until the URL
                // image loads.
                Glide.with(itemView.context)
                        .load(clubIndex.thumbnailUrl).skipMemoryCache(true)
                        .thumbnail(Glide.with(itemView.context)
                                .load(R.drawable.ic_placeholder_room_club).skipMemoryCache(true))
                        .into(itemView.findViewById<ImageView>(R.id.clubImage))
            }
            itemView.findViewById<TextView>(R.id.clubName).text = clubIndex.name
            with(itemView) {
                    setOnClickListener {
                        // A null club id reaches the callback as an empty string.
                        itemSelectedListener(ClubSelected(clubIndex._id ?: ""))
                    }
                }
        }
    }
}
