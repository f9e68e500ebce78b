/*
 * Keeps the room details fragment's online-count label and its dot in step with the view model's
 * stateFlow. observe() suspends while it collects, so it runs until the calling coroutine is
 * cancelled.
 */
package app.room.details

import android.view.View
import android.widget.TextView
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R
import kotlinx.coroutines.flow.collectLatest

private const val HERE_CHAR = " here"

/**
 * Observes the ViewModel state to update the online user count display.
 */
class OnlineCountObserver(private val fragment: RoomDetailsContainerFragment) {
    suspend fun observe(){
        // collectLatest cancels an unfinished update when a newer count arrives. A count above
        // zero shows both views and sets the label, so 3 becomes "3 here". Zero or a negative
        // count hides both views with GONE, so they take no layout space.
        fragment.viewModel.stateFlow.collectLatest { onlineCount ->
            if (onlineCount > 0) {
                (fragment.findCachedViewById(R.id.member_online) as TextView).visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.dot) as TextView).visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.member_online) as TextView).text =
                    "${onlineCount}$HERE_CHAR"
            }
            else {
                (fragment.findCachedViewById(R.id.member_online) as TextView).visibility = View.GONE
                (fragment.findCachedViewById(R.id.dot) as TextView).visibility = View.GONE

            }
        }
    }
}
