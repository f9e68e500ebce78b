/*
 * Handles two unrelated taps by type: 0 shares a poll card's room, and any other value picks a
 * recording quality. For type 0, item is a RoomsActivity and viewHolder is a poll card holder.
 * Otherwise item is the QualityAdapter itself and viewHolder is one of its rows. The casts are
 * unchecked, so callers must pair type with these objects.
 */
package app.rooms.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsApiImpl as AnalyticsApi
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomhome.RoomsActivity
import recorder.quality.QualityAdapter

class RoomCardClickListener(val viewHolder: RecyclerView.ViewHolder, val item: Any?, val position: Int, val type: Int) : View.OnClickListener{
    override fun onClick(view: View?) {
        when(type){
            0 -> {
                val holder = viewHolder as PollCardViewHolder
                val roomsActivity = item as RoomsActivity
                val name = roomsActivity.room!!.name!!
                val inviteLink = roomsActivity.room!!.inviteDynamicLink!!
                // The share callback gets the room name and invite link before any analytics, and
                // the event below is logged only when pollDetails exists.
                holder.shareRoomIconCallback.invoke(name, inviteLink)
                roomsActivity.pollDetails?.let { poll ->
                    val club = poll.club
                    val room = poll.room
                    val prefs = Prefs.getPreferences() ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    val id = prefs.getString("user_id", "") ?: ""
                    val hasAuthToken = !id.isEmpty()
                    val status = if (hasAuthToken) "signed_in" else "signed_out"
                    val pollId = poll._id
                    // An empty chosen option is reported as not_voted.
                    val votedStatus = if (poll.userResponse.option == ""){
                        "not_voted"
                    } else {
                        "voted"
                    }
                    AnalyticsApi.trackWithProperties(holder.context, "click_share_poll_card_home", listOf(
                        Property("club_id", club),
                        Property("room_id", room),
                        Property("state", status),
                        Property("poll_id", pollId),
                        Property("voted_status", votedStatus),
                        Property("position", position.toString()),
                    ))
                }
            }
            else -> {
                val holder = viewHolder as QualityAdapter.QualityViewHolder
                val adapter = item as QualityAdapter
                holder.qualityButton.setChecked(true)
                holder.qualityButton.setActivated(true)
                adapter.onQualitySelected.invoke(adapter.items[position])
                // last must be read before selectedIndex is overwritten so the old row can be
                // redrawn. For example, with 2 selected, tapping 4 refreshes row 2 and stores 4,
                // while tapping 2 again changes nothing.
                val last = adapter.selectedIndex
                if (last != position) {
                    adapter.notifyItemChanged(last)
                    adapter.selectedIndex = position
                }
            }
        }
    }
}
