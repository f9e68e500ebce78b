package roomnotification

import android.content.Context
import android.content.Intent
import android.view.View
import com.dravaro.network.data.roomhome.RoomShortInfo
import gg.veldafen.android.ui.home.HomeActivity

/** The "you are inside" header notification of a joined room; a tap brings the app back to it. */
class InsideRoomNotification(val context: Context, val roomShortInfo: RoomShortInfo?, val clubId: String) {
    var view: View? = null

    fun open() {
        context.startActivity(
            Intent(context, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }
}
