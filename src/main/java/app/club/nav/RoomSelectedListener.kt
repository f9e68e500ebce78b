/*
 * Forwards the room chosen in an AudioRouteCallback result to the fragment's openRoomDetails,
 * together with the shouldReplace flag fixed at construction.
 */
package app.club.nav

import app.bottomsheet.AudioRouteCallback
import app.rooms.adapter.RoomSelected
import com.dravaro.ui.club.ClubDetailsFragment

class RoomSelectedListener(private val fragment: ClubDetailsFragment, private val shouldReplace: Boolean) : AudioRouteCallback {

    override fun onResult(roomSelected: RoomSelected) {
        fragment.openRoomDetails(roomSelected, shouldReplace)
    }
}
