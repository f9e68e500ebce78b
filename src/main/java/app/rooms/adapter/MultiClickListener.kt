/*
 * Dispatches a card tap by type. Type 0 treats owner as a poll card holder and item as a
 * RoomsActivity, and type 1 treats owner as a profile card holder and item as a Profile. Any other
 * value treats item as a channel row holder and owner as its StreamChannelAdapter. The casts are
 * unchecked, so whoever builds the listener must pair type, owner and item this way.
 */
package app.rooms.adapter

import android.view.View
import app.analytics3.AnalyticsApiImpl as AnalyticsApi
import app.analytics3.Property
import app.feed.FeedRecommendationAdapter
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomhome.RoomsActivity
import com.dravaro.network.data.zap.Profile
import stream.setup.channels.StreamChannelAdapter

class MultiClickListener(val item: Any?, val position: Int, val type: Int, val owner: Any?): View.OnClickListener{
    /**
     * Shortcut for profile cards that fixes type to 1.
     */
    constructor(owner: FeedRecommendationAdapter.ProfileCardHolder, position: Int, item: Any?) : this(item, position, 1, owner)

    override fun onClick(view: View?) {
        when(type){
            0 -> {
                val holder = owner as PollCardViewHolder
                val roomsActivity = item as RoomsActivity
                // The room is selected first, and the poll analytics event fires afterwards and
                // only when pollDetails is present.
                roomsActivity.room?.let {
                    holder.itemSelectedCallback.invoke(RoomSelected(it._id, it.agoraChannel!!, it.name ?: "", it.thumbnailUrl!!, roomsActivity.club?._id))
                }
                roomsActivity.pollDetails?.let { poll ->
                    val club = poll.club
                    val room = poll.room
                    // This throws if Prefs.getPreferences() is null, so the tap fails instead of logging.
                    val prefs = Prefs.getPreferences() ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    val id = prefs.getString("user_id", "") ?: ""
                    // The state is signed_in only when a non-empty user_id is stored in
                    // preferences.
                    val hasAuthToken = !id.isEmpty()
                    val status = if (hasAuthToken) "signed_in" else "signed_out"
                    val pollId = poll._id
                    // An empty chosen option counts as not voted.
                    val votedStatus = if (poll.userResponse.option == ""){
                        "not_voted"
                    } else {
                        "voted"
                    }
                    AnalyticsApi.trackWithProperties(holder.context, "click_poll_card_home", listOf(
                        Property("club_id", club),
                        Property("room_id", room),
                        Property("state", status),
                        Property("poll_id", pollId),
                        Property("voted_status", votedStatus),
                        Property("position", position.toString()),
                    ))
                }
            }
            1 -> {
                val holder = owner as FeedRecommendationAdapter.ProfileCardHolder
                holder.profileCallback?.onValueChanged(position, holder.anchorView, item as Profile)
            }
            else -> {
                val holder = item as StreamChannelAdapter.ChannelViewHolder
                val adapter = owner as StreamChannelAdapter
                holder.radioButton.setChecked(true)
                // position must be a valid index into accounts, and the chosen account goes to the
                // selection callback before the whole list is redrawn.
                adapter.selectionCallback.invoke(adapter.accounts[position])
                adapter.notifyDataSetChanged()
            }
        }
    }
}
