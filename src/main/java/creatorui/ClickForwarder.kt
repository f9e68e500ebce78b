package creatorui

import android.view.View
import roomnotification.InsideRoomNotification

/** Shared click listener; [kind] selects which [target] it serves (19: the inside-room notification). */
class ClickForwarder(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            19 -> (target as InsideRoomNotification).open()
        }
    }
}
