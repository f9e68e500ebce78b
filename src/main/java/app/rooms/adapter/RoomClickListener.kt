/*
 * Handles a tap on a room card by logging an analytics event named after the screen showing the
 * card, then passing a RoomSelected built from the card's room info to the supplied callback. The
 * home list and club details screens send the same four properties. Any other or null screen id
 * logs nothing, but the callback still runs. The signed-in state comes from stateAttribute, which
 * reads the stored preferences again on every click.
 */
package app.rooms.adapter

import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomhome.RoomShortInfo
import gg.veldafen.android.R

class RoomClickListener(
    private val viewHolder: BaseRoomCardViewHolder,
    private val roomShortInfo: RoomShortInfo,
    private val sourceScreenId: Int?,
    private val clubId: String?,
    val itemSelectedListener: (roomSelected: RoomSelected) -> Unit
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
                    "click_chat_room_card_home",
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
                    "click_chat_room_card_club",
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
        // agoraChannel and name are forced non-null, so room info missing either throws
        // NullPointerException here, after the analytics event has already been sent. A missing
        // thumbnail or club id becomes an empty string.
        itemSelectedListener(
            RoomSelected(
                roomShortInfo._id,
                roomShortInfo.agoraChannel!!,
                roomShortInfo.name!!,
                roomShortInfo.thumbnailUrl ?: "",
                clubId ?: ""
            )
        )
    }

    // "signed_in" when a non-empty access token is stored in the preferences.
    private fun stateAttribute(): String {
        // Throws when Prefs has not been built, so a click must only happen after that
        // initialisation.
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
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
