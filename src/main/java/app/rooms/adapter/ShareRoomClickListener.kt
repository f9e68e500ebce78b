/*
 * Handles a tap on a room card's share icon. It first logs an analytics event chosen by the screen
 * the card is on, then passes the room name and invite link to the share callback. The logged
 * properties are club, room, card position and a signed-in state read from stored preferences.
 */
package app.rooms.adapter

import android.content.Context
import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomhome.RoomShortInfo
import gg.veldafen.android.R

/**
 * Message for the exception thrown when Prefs returns no preferences.
 */
private const val PREFS_NOT_INITIALIZED =
    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."

class ShareRoomClickListener(
    private val holder: BaseRoomCardViewHolder,
    private val roomShortInfo: RoomShortInfo,
    private val sourceFragmentId: Int?,
    private val clubId: String?,
    private val shareListener: (String, String) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        val itemContext = holder.itemView.context
        val position = holder.position
        // Only the rooms list and club details screens log an event; with any other or a null
        // fragment id, sharing proceeds without logging.
        if (sourceFragmentId == R.id.roomsListFragment) {
            logShareRoomCard(
                itemContext,
                "share_chat_room_card_home",
                position
            )
        } else if (sourceFragmentId == R.id.clubDetailsFragment) {
            logShareRoomCard(
                itemContext,
                "share_chat_room_card_club",
                position
            )
        }
        // Name and invite link must both be non-null, or !! throws after the event is logged and
        // before the callback runs.
        shareListener.invoke(
            roomShortInfo.name!!,
            roomShortInfo.inviteDynamicLink!!
        )
    }

    private fun logShareRoomCard(context: Context, eventName: String, position: Int) {
        // A null club id is logged as an empty string.
        val properties = arrayOf(
            Property("club_id", clubId ?: ""),
            Property("room_id", roomShortInfo._id),
            Property("position", position.toString()),
            Property("state", signInState())
        )
        AnalyticsApiImpl.trackWithProperties(context, eventName, properties.toList())
    }

    // Tells signed-in from signed-out users by the stored access token.
    private fun signInState(): String {
        val preferences = Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INITIALIZED)
        val signedIn = if (preferences.contains("access_token")) {
            val tokenPreferences = Prefs.getPreferences() ?: throw RuntimeException(PREFS_NOT_INITIALIZED)
            // Signed in only when the key exists and storedStringLength for it returns more than
            // zero.
            androidx.activity.OutlineHelper.storedStringLength(tokenPreferences, "access_token", "") > 0
        } else {
            false
        }
        return if (signedIn) "signed_in" else "signed_out"
    }

}
