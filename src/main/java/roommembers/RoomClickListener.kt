/*
 * One click listener serves two buttons, chosen by kind. Kind 0 opens the room stats sheet, but
 * only once room info is loaded. Any other kind opens the raised-hands sheet, where a tap toggles
 * that member's role.
 */
package roommembers

import android.view.View
import app.bottomsheet.RoomStatsBottomSheet
import app.raisedhands.RaisedHandsSheet

class RoomClickListener(private val owner: AudioChannelHost, private val kind: Int) : View.OnClickListener {
    @Override
    override fun onClick(it: View) {
        when (kind) {
            0 -> {
                owner.roomInfo?.let { roomInfo ->
                    val bottomSheet = RoomStatsBottomSheet(roomInfo)
                    bottomSheet.show(owner.childFragmentManager, RoomStatsBottomSheet::class.java.simpleName)
                }
            }

            else -> {
                val itemClickListener = MemberClickCallback(owner)
                val btmSheet =
                    RaisedHandsSheet(owner.roomArgs!!.channelKey, itemClickListener)
                btmSheet.show(owner.childFragmentManager, "RaisedHandBottomSheet")
            }
        }
    }
}
