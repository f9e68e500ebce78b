package app.share

import com.dravaro.network.data.pusher.RoomEventMetadata
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet for a shared room; app.tagging.ClickDispatcher 19 opens the room in HomeActivity from
 * [roomShortInfo].
 */
class ShareRoomSheet : BottomSheetDialogFragment() {

    var roomShortInfo: RoomEventMetadata? = null
}
