/*
 * Handles an audio route result by sending a LEAVE_ROOM action to RoomService with startService,
 * then asking the fragment to navigate to the selected room with the notifyOnLeave flag given at
 * construction.
 */
package app.rooms.adapter

import android.content.Intent
import app.bottomsheet.AudioRouteCallback
import com.dravaro.service.RoomService
import com.dravaro.ui.main.RoomsListFragment

/*leaves the current room and navigates to the selected room*/
class LeaveRoomListener(
    val fragment: RoomsListFragment,
    private val notifyOnLeave: Boolean,
) :
    AudioRouteCallback {
    override fun onResult(roomSelected: RoomSelected) {
        val context = fragment.requireActivity()
        val intent = Intent(fragment.context, RoomService::class.java)
        intent.action = RoomService.ServiceAction.LEAVE_ROOM.name
        context.startService(intent)
        fragment.navigateToRoom(roomSelected, notifyOnLeave)
    }
}
