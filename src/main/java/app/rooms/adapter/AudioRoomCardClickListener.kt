/*
 * Handles a tap on an audio room card by first logging an analytics event, with the event name
 * picked by the screen id it was given, and then passing a RoomSelected built from the card's room
 * info to the supplied listener. Each event carries the club id, room id, adapter position and
 * sign-in state. Tracking always runs before the listener is called. A null or unmatched source id
 * skips tracking but still selects the room.
 */
package app.rooms.adapter

import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomhome.RoomShortInfo
import gg.veldafen.android.R

class AudioRoomCardClickListener(
	private val holder: BaseRoomCardViewHolder,
	private val roomInfo: RoomShortInfo,
	private val sourceId: Int?,
	private val clubId: String?,
	private val listener: (RoomSelected) -> Unit
) : View.OnClickListener {
	override fun onClick(v: View?) {
		val context = holder.itemView.context
		// The position is read when the click happens and is sent as text in the "position"
		// property.
		val position = holder.position
		when (sourceId) {
			// A null source id logs nothing; the room is still passed to the listener below.
			null -> {
			}
			R.id.roomsListFragment -> {
				// "state" is "signed_in" only when the stored "access_token" key exists and holds
				// a non-empty string, so a stored empty token counts as "signed_out"; preferences
				// that were never built throw here instead.
				AnalyticsApiImpl.trackWithProperties(
					context,
					"click_audio_room_card_home",
					listOf(
						Property("club_id", clubId ?: ""),
						Property("room_id", roomInfo._id),
						Property("position", position.toString()),
						Property(
							"state",
							if ((Prefs.getPreferences()
									?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
									.contains("access_token") &&
								(Prefs.getPreferences()
									?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
									.getString("access_token", "")!!.isNotEmpty()
							) "signed_in" else "signed_out"
						)
					)
				)
			}
			R.id.clubDetailsFragment -> {
				AnalyticsApiImpl.trackWithProperties(
					context,
					"click_audio_room_card_club",
					listOf(
						Property("club_id", clubId ?: ""),
						Property("room_id", roomInfo._id),
						Property("position", position.toString()),
						Property(
							"state",
							if ((Prefs.getPreferences()
									?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
									.contains("access_token") &&
								(Prefs.getPreferences()
									?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
									.getString("access_token", "")!!.isNotEmpty()
							) "signed_in" else "signed_out"
						)
					)
				)
			}
		}
		// agoraChannel and name must be non-null or the !! throws after the event was already
		// sent; a missing thumbnail or club id is passed on as an empty string.
		listener(
			RoomSelected(
				roomInfo._id,
				roomInfo.agoraChannel!!,
				roomInfo.name!!,
				roomInfo.thumbnailUrl ?: "",
				clubId ?: ""
			)
		)
	}
}
