/*
 * Defers one of several fragment, sheet or service actions to run(), chosen by taskId and applied
 * to a single untyped target. Most acting branches first check the target's lifecycle, added or
 * resumed, so work posted earlier does nothing once the screen is gone; the files list refresh and
 * the service toast have no such check.
 */
package app.dispatch

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.club.sheets.ClubNotificationsSheet
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.files.RoomFilesListFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.service.StreamService

/**
 * The taskId picks the branch. target must have the type that branch casts to, or run() throws
 * ClassCastException. Any id not listed, including negative ones, does nothing.
 */
class TaskDispatcher(val target: Any?, val taskId: Int) : Runnable {
    override fun run() {
        // Ids 0 to 11, 18 and 19 have empty bodies.
        when (taskId) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {}
            4 -> {}
            5 -> {}
            6 -> {}
            7 -> {}
            8 -> {}
            9 -> {}
            10 -> {}
            11 -> {}
            12 -> {
                val clubDetailsFragment = target as ClubDetailsFragment
                // Club details are reloaded for the fragment's clubId only while it is attached; a
                // detached fragment is skipped with no error.
                if (clubDetailsFragment.isAdded) {
                    clubDetailsFragment.profileViewModel.getClubDetails(
                        clubDetailsFragment.clubId
                    )
                }
            }
            13 -> {
                val clubNotificationsSheet = target as ClubNotificationsSheet
                // A sheet that is not resumed is left as it is rather than dismissed.
                if (clubNotificationsSheet.isResumed) {
                    clubNotificationsSheet.dismiss()
                }
            }
            14 -> {
                val roomChatFragment = target as RoomChatFragment
                // The line count is read from the laid-out pinned note, and three or more lines
                // show the expand icon while two or fewer hide it, so 3 lines gives VISIBLE and 2
                // gives GONE.
                if (roomChatFragment.isAdded) {
                    Log.d(
                        "RoomChatFragment", "setupView: no of lines " + (roomChatFragment
                            .findCachedViewById(R.id.pinned_note_text) as TextView).getLineCount() + " text " + (roomChatFragment
                            .findCachedViewById(
                                R.id.pinned_note_text
                            ) as TextView).getText()
                    )
                    (roomChatFragment.findCachedViewById(R.id.expand_note) as ImageView)
                        .setVisibility(
                            if ((roomChatFragment
                                    .findCachedViewById(R.id.pinned_note_text) as TextView)
                                    .getLineCount() <= 2
                            ) View.GONE else View.VISIBLE
                        )
                }
            }
            15 -> {
                val roomDetailsContainerFragment = target as RoomDetailsContainerFragment
                // launchWhenResumed suspends until the fragment is resumed and is cancelled with
                // its lifecycle, so leaving the channel waits until the screen is in front.
                roomDetailsContainerFragment.lifecycleScope.launchWhenResumed { roomDetailsContainerFragment.leaveChannelClicked() }
            }
            16 -> {
                val roomFilesFragment = target as RoomFilesListFragment
                // The refresh runs with no lifecycle check, unlike the branches above.
                roomFilesFragment.refreshAdapter()
            }
            17 -> {
                val streamService = target as StreamService
                // The service itself serves as the Context for the toast.
                Toast.makeText(
                    streamService,
                    "Recording saved successfully. You can view your recorded file from Sprout app.",
                    Toast.LENGTH_LONG
                ).show()
            }
            18 -> {}
            19 -> {}
            else -> {}
        }
    }

}
