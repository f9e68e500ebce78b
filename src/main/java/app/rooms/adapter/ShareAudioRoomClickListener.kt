/*
 * Handles a tap on a room card's share control by logging an analytics event named after the
 * screen showing the card, then passing the room's name and invite link to the share callback.
 * Taps on the home list and club details screens send the same club, room, position and state
 * properties. Any other or null screen id logs nothing, but the callback still runs. The state
 * value is recomputed from preferences on every tap.
 */
package app.rooms.adapter

import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomhome.RoomShortInfo
import gg.veldafen.android.R

class ShareAudioRoomClickListener(
    private val viewHolder: BaseRoomCardViewHolder,
    private val roomShortInfo: RoomShortInfo,
    private val sourceScreenId: Int?,
    private val clubId: String?,
    val shareListener: (title: String, url: String) -> Unit
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val context = viewHolder.itemView.context
        // Read at click time, so the value reflects where the holder sits when it is tapped.
        val position = viewHolder.position
        when (sourceScreenId) {
            R.id.roomsListFragment -> {
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "share_audio_room_card_home",
                    listOf(
                        Property("club_id", clubId ?: ""),
                        Property("room_id", roomShortInfo._id),
                        Property("position", position.toString()),
                        Property("state", stateAttribute())
                    )
                )
            }
            R.id.clubDetailsFragment -> {
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "share_audio_room_card_club",
                    listOf(
                        Property("club_id", clubId ?: ""),
                        Property("room_id", roomShortInfo._id),
                        Property("position", position.toString()),
                        Property("state", stateAttribute())
                    )
                )
            }
            else -> {
            }
        }
        // Both name and inviteDynamicLink are forced non-null, so a room missing either throws
        // NullPointerException after the event is logged, and the share callback is then never
        // called.
        shareListener(roomShortInfo.name!!,roomShortInfo.inviteDynamicLink!!)
    }

    // "signed_in" when a non-empty access token is stored in the preferences.
    private fun stateAttribute(): String {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // The contains check comes first, so a missing key short-circuits to signed out without a
        // second lookup. An empty stored token also counts as signed out.
        val signedIn = if (preferences.contains("access_token")) {
            val tokenPreferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            tokenPreferences.getString("access_token", "")!!.length > 0
        } else {
            false
        }
        return if (signedIn) "signed_in" else "signed_out"
    }
}
