/*
 * Works like the room announcement runnable, but for the stream game start screen, with mode
 * choosing the branch and the untyped arguments cast to match it. The overlay branch ends with an
 * update call to each observer rather than a reset. The other branch builds the announcement
 * bottom sheet from msg, title and type and shows it under its own fragment tag. It does nothing
 * if the fragment is not resumed.
 */
package announcements

import androidx.fragment.app.DialogFragment
import com.lanvora.bottomsheet.AnnouncementBottomSheet
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import announcements.AnnouncementType
import overlay.OverlayDispatcher

class ShowStreamAnnouncementRunnable(
    private val host: Any?,      // fragment OR overlay event
    private val msg: Any?,
    private val title: Any?,
    private val type: Any?,
    private val mode: Int       // 0 = overlay update, otherwise fragment
) : Runnable {

    override fun run() {
        if (mode == 0) {

            // forward the overlay event to the dispatcher and notify its observers
            val event = host as OverlayViewModel.OverlayEvent
            val dispatcher = msg as OverlayDispatcher

            dispatcher.dispatch(event.mode, event.any)
            dispatcher.observerHashSet.forEach { it.onOverlayUpdate() }

        } else {

            val fragment = host as StreamGameStartFragment
            val text = msg as String
            val head = title as String?
            val kind = type as String?

            if (fragment.isResumed) {

                val sheet: DialogFragment = AnnouncementBottomSheet(text, head, kind)

                // Either update type makes the sheet non-cancelable; any other kind, including
                // null, leaves it dismissable.
                if (kind == AnnouncementType.UPDATE_IN_APP.name ||
                    kind == AnnouncementType.UPDATE_PLAYSTORE.name) {
                    sheet.isCancelable = false
                }

                sheet.show(
                    fragment.childFragmentManager,
                    "stream_announcement_bottom_sheet"
                )
            }
        }
    }
}
