package session

import android.content.Context
import android.content.Intent
import com.dravaro.service.RoomService

/** The room the user is in, ended the way the app leaves a room: RoomService's LEAVE_ROOM. */
class RoomServiceSession(private val context: Context) : RoomSession {
    override fun end() {
        context.startService(Intent(context, RoomService::class.java).setAction(RoomService.ServiceAction.LEAVE_ROOM.name))
    }
}
