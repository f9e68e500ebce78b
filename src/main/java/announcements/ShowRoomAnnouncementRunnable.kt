/*
 * Runs one of two UI actions picked by the switch flag, casting the untyped constructor arguments
 * to suit that branch. When switch is 0, payload and body are an overlay event and its dispatcher:
 * the event is dispatched, then every observer gets a reset call. Otherwise payload is the rooms
 * list fragment and the rest are announcement text, title and type, shown as a bottom sheet only
 * while that fragment is resumed.
 */
package announcements

import androidx.fragment.app.DialogFragment
import com.dravaro.ui.main.RoomsListFragment
import com.lanvora.bottomsheet.AnnouncementBottomSheet
import announcements.AnnouncementType
import overlay.OverlayDispatcher

class ShowRoomAnnouncementRunnable(
    private val payload: Any?,     // fragment OR overlay event
    private val body: Any?,
    private val head: Any?,
    private val kind: Any?,
    private val switch: Int
) : Runnable {

    override fun run() {
        if (switch == 0) {

            // Arguments that do not match the chosen branch throw ClassCastException at these
            // casts.
            val event = payload as OverlayViewModel.OverlayEvent
            val dispatcher = body as OverlayDispatcher

            dispatcher.dispatch(event.mode, event.any)
            dispatcher.observerHashSet.forEach { it.onOverlayReset() }

        } else {

            val fragment = payload as RoomsListFragment
            val content = body as String
            val title = head as String?
            val type = kind as String?

            if (fragment.isResumed) {

                val sheet: DialogFragment = AnnouncementBottomSheet(
                    content,
                    title,
                    type
                )

                // Both update types lock the sheet against back press and outside taps; a null or
                // other type keeps the default.
                if (type == AnnouncementType.UPDATE_IN_APP.name ||
                    type == AnnouncementType.UPDATE_PLAYSTORE.name
                ) {
                    sheet.isCancelable = false
                }

                sheet.show(
                    fragment.childFragmentManager,
                    "room_announcement_bottom_sheet"
                )
            }
        }
    }
}
