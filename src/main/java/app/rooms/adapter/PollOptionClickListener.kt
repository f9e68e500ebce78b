/*
 * Handles a tap on one poll option. It first forwards the poll and option ids to the holder's
 * adapterHost, which is skipped when that host is null. It then logs a vote_poll_card_home
 * analytics event with club, room, sign-in state, poll id, option number and card position.
 */
package app.rooms.adapter

import android.view.View
import app.analytics3.AnalyticsApiImpl as AnalyticsApi
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.PollOptionInfo

class PollOptionClickListener(
  val holder: PollCardViewHolder,
  val data: PollInfoData,
  val option: Map.Entry<String, PollOptionInfo>,
  val index: Int,
  val position: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    val optId = option.value._id
    // index is zero-based but the event reports it one-based, so index 0 is sent as "1".
    val optionNumber = index + 1
    holder.adapterHost?.onPollUpdated(data._id, optId)
    val club = data.club
    val room = data.room
    // This throws if Prefs.getPreferences() is null, after the vote has already been forwarded.
    val prefs = Prefs.getPreferences() ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
    val id = prefs.getString("user_id", "") ?: ""
    // The state is signed_in only when a non-empty user_id is stored.
    val hasAuthToken = !id.isEmpty()
    val status = if (hasAuthToken) "signed_in" else "signed_out"
    val pollId = data._id
    AnalyticsApi.trackWithProperties(
      holder.context,
      "vote_poll_card_home",
      listOf(
        Property("club_id", club),
        Property("room_id", room),
        Property("state", status),
        Property("poll_id", pollId),
        Property("index", optionNumber.toString()),
        Property("position", position.toString()),
      ))
  }
}
