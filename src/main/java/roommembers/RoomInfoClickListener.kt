/*
 * Kind 0 opens the room stats sheet, and does nothing while room info is null; any other kind asks
 * the host to share its invite link.
 */
package roommembers

import android.view.View
import app.bottomsheet.RoomStatsBottomSheet

class RoomInfoClickListener(private val owner: AudioChannelHost, private val kind: Int) : View.OnClickListener {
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
                owner.shareInviteLink()
            }
        }
    }
}
